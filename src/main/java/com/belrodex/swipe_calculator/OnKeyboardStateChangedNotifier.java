package com.belrodex.swipe_calculator;

/**
 * A class that can notify about state changes in the keyboard.
 */
public interface OnKeyboardStateChangedNotifier {
    /**
     * A single-listener setter; what passing null does is up to the implementer.
     */
    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener);
}
