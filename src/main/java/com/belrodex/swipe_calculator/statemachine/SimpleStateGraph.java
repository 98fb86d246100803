/*
 * An empty generic class with no fields or methods.
 */
package com.belrodex.swipe_calculator.statemachine;

public class SimpleStateGraph<T> {
}
