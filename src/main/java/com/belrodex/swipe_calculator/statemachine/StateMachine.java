/*
 * An empty class with no fields or methods.
 */
package com.belrodex.swipe_calculator.statemachine;

public class StateMachine {
}
