package com.belrodex.swipe_calculator;

/**
 * Occurs when a precedence block's character is found without it's opposing half.
 */
public class MismatchedPrecedenceBlockException extends Exception {
    /**
     * The message is fixed, so callers cannot say which bracket was unmatched.
     */
    public MismatchedPrecedenceBlockException(){
        super("Mismatched parenthesis, did you forget one?");
    }
}
