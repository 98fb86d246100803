package com.belrodex.swipe_calculator;

import com.belrodex.swipe_calculator.fragments.MathNumbersKeyboardFragment;

/**
* Objects that can have listeners attached to react to keyboard button presses.
*/
public interface OnKeyboardButtonClickedNotifier {
    /**
     * Takes the listener type nested in MathNumbersKeyboardFragment, so implementers depend on
     * that fragment class.
     */
    public void setKeyboardListener(MathNumbersKeyboardFragment.OnKeyboardButtonClickedListener listener);
}
