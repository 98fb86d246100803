package com.belrodex.swipe_calculator.statemachine;

/**
 * A condition that leads to the same node whatever value it is given.
 */
public class AnyValueCondition<C> implements Condition<C> {
    private final Integer target;

    public AnyValueCondition(Integer target) {
        this.target = target;
    }

    @Override
    public Integer getTransition(C conditionValue) {
        return target;
    }
}
