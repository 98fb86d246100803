package com.belrodex.swipe_calculator.statemachine;

import java.util.HashMap;
import java.util.Map;

/**
 * A node in a state machine {@link StateMachine}.
 * @param <K>
 *          Type of the key value for identifying transitions. For example, if you have a transition than requires the key
 *          'a', then K would be of type {@code char}. Usually this is an enum.
 * @param <C>
 *          Type of check that this State Node will use. For example, it usually makes sense to have C set to {@code char} to
 *          allow you to check a char for conditions in your {@link Condition}
 * @param <T>
 *          Type of data that is stored in this State Node
 */
public class StateNode<K, C, T> {
    T value;

    /**
     * Holds at most one condition per key. Adding a transition with an existing key replaces the
     * earlier condition.
     */
    protected Map<K, Condition<C>> transitions = new HashMap<K, Condition<C>>();

    public  T getValue(){
        return value;
    };

    public void setValue(T value){
        this.value = value;
    }

    public StateNode(T value){
        this.setValue(value);
    }

    /**
     * Takes raw Transitions, so their key and condition types are not checked. When keys repeat,
     * the later entry wins.
     */
    public void addTransitions(Transition... transitions){
        for(Transition<K, C> transition : transitions){
            this.transitions.put(transition.getKey(), transition.getCondition());
        }
    }

    public void addTransition(Transition<K, C> transition){
        transitions.put(transition.getKey(), transition.getCondition());
    }

    public void addTransition(K key, Condition<C> condition){
        transitions.put(key, condition);
    }

    /**
     * True only if the key has a condition and that condition returns a target for this value.
     */
    public boolean hasTransition(K key, C condition){
        return getTransition(key, condition) != null;
    }

    public Integer getTransition(K key, C condition){
        // Null both when the key is absent and when its condition declines the value.
        return (transitions.containsKey(key) ? transitions.get(key).getTransition(condition) : null);
    }

    /**
     * Non-static inner class, so each Pair holds a reference to its enclosing StateNode.
     */
    class Pair<T1, T2>{
        T1 firstValue;
        T2 secondValue;

        public Pair(T1 first, T2 second){
            this.firstValue = first;
            this.secondValue = second;
        }

        @Override
        public boolean equals(Object obj) {
            boolean toReturn = false;

            // isInstance also accepts subclasses. Any other object falls back to Object identity.
            if(obj != null && this.getClass().isInstance(obj)){
                Pair<T1, T2> p = (Pair<T1, T2>) obj;
                /// Make sure that neither value is equal to null then compare. If either value doesn't matach, fail.
                toReturn = p.firstValue != null && p.firstValue.equals(this.firstValue) && p.secondValue != null && p.secondValue.equals(this.secondValue);
            }
            else
            {
                toReturn = super.equals(obj);
            }

            return toReturn;
        }

        @Override
        public int hashCode() {
            // Null halves hash to fixed constants, e.g. both null gives 2147483647 ^ 127 =
            // 2147483520. XOR makes swapped values hash alike.
            return (firstValue != null ? firstValue.hashCode() : Integer.MAX_VALUE) ^ (secondValue != null ? secondValue.hashCode() : Byte.MAX_VALUE);
        }
    }

    public StateNode<K,C,T> copy() {

        StateNode<K,C,T> node = new StateNode<K, C, T>(getValue());
        // The map is copied, so later transitions added to one node don't reach the other. The
        // value and Condition objects stay shared.
        node.transitions = new HashMap<K, Condition<C>>(transitions);

        return node;
    }
}
