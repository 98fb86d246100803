package com.belrodex.swipe_calculator;

/**
 * A button whose key text is kept separately from its label. The long-press key is a shift-state
 * alternative.
 */
public interface IKeyboardButton {

	/**
	 * Gets the replacemnt text for this button.
	 * @return
	 */
	public abstract CharSequence getKey();

	/**
	 * Sets the replacemnt text for this button.
	 */
	public abstract void setKey(CharSequence key);

	/**
	 * Gets the text to replace this button's key with when the button is long pressed.
	 * @return
	 */
	public abstract CharSequence getLongPressKey();

	/**
	 * Sets the text to be replaced when this button's key replaces this button. This is a shift state.
	 */
	public abstract void setLongPressKey(CharSequence longPressKey);
	
}
