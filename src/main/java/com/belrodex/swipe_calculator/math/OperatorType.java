/*
 * Tells operators written between operands apart from named function operators.
 */
package com.belrodex.swipe_calculator.math;

public enum OperatorType {
    BINARY, FUNCTION;
}
