package com.belrodex.swipe_calculator.math;

/**
 * Parser flags. The only one defined closes an unfinished expression.
 */
public enum ParsingOptions {
    /*
     * Automatically completes the current open expression.
     */
    AUTO_COMPLETE_EXPRESSION;
}
