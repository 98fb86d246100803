package com.belrodex.swipe_calculator;

import android.view.View;

/**
 * Objects that can have OnClickListeners.
 */
public interface OnClickNotifier {
    /**
     * Matches View's own signature, so any View subclass already satisfies this interface.
     */
    public void setOnClickListener(View.OnClickListener listener);
}
