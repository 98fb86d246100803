package com.belrodex.swipe_calculator.views;

/**
 * Immutable enum that holds options for common text editing operations.
 *
 */
public enum TextOperation {
    /**
     * Only these three context menu actions are reported to listeners.
     */
    CUT, COPY, PASTE;
}
