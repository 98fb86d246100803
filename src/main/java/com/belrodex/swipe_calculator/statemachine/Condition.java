package com.belrodex.swipe_calculator.statemachine;

/**
 * If a condition is met by the value passed, determine which state is next.
 * If no transition is returned, the condition was not met.
 */
public interface Condition<C> {


    /**
     * Returns the key to a new state. {@code null} if no transition should be executed.
     * @param conditionValue
     *      Value to determine state changes with.
     * @return
     *      Value corresponding to the node to transition to. {@code null} if no transition should be executed.
     */
    Integer getTransition(C conditionValue);
}
