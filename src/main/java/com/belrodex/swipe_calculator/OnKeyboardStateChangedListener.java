package com.belrodex.swipe_calculator;

import com.belrodex.swipe_calculator.fragments.KeyboardState;

/**
 * Notifies about changes to the current state of a keyboard.
 */
public interface OnKeyboardStateChangedListener {
    /**
     * Receives the whole new KeyboardState, not a difference from the previous state.
     */
    public void onKeyboardStateChanged(KeyboardState state);
}
