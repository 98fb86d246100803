package com.belrodex.swipe_calculator.math;

/**
 * Determines the formatting to take place on an expression tree.
 */
public enum FormattingOptions {

    /**
     * Causes various elements (such as negation operands and exponentiation bases) to be grouped
     * in parenthesis.
     */
    EXPLICIT_PARENTHESIS,

    /**
     * Any exponentiation operators will be displayed as superscript.
     */
    USE_SUPERSCRIPT,

    /**
     * Some function arguments will be formatted as subscript. (Ex: Log, Rem).
     */
    USE_SUBSCRIPT,

    /**
     * No special options. Used to signify no formatting options.
     */
    NONE

}
