package com.belrodex.swipe_calculator;

/**
 * Fragments that report their creation to registered OnFragmentCreatedListeners.
 */
public interface IFragment {

	/**
	 * Adds a listener to be notified when this fragment is created.
	 * @param listener
	 */
	public abstract void addOnCreatedListener(OnFragmentCreatedListener listener);

}
