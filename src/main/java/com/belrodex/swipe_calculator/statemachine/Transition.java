/*
 * Pairs a key with a Condition so that StateNode.addTransition can store the condition under that
 * key in its transition map.
 */
package com.belrodex.swipe_calculator.statemachine;

public class Transition<K, C> {
    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public Condition<C> getCondition() {
        return condition;
    }

    public void setCondition(Condition<C> condition) {
        this.condition = condition;
    }

    K key;
    Condition<C> condition;

    public Transition(K key, Condition<C> condition){
        this.key = key;
        this.condition = condition;
    }
}
