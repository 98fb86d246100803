/*
 * Callbacks that receive a fragment once it is created and once it is resumed.
 */
package com.belrodex.swipe_calculator;

public interface OnFragmentCreatedListener {
    public void fragmentCreated(org.holoeverywhere.app.Fragment f);

    public void fragmentResumed(org.holoeverywhere.app.Fragment f);
}
