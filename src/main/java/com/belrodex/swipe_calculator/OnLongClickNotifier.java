package com.belrodex.swipe_calculator;

import android.view.View;

/**
 * Objects that can have OnLongClickListeners.
 */
public interface OnLongClickNotifier {
    /**
     * Matches View's own signature, so any View subclass already satisfies this interface.
     */
    public void setOnLongClickListener(View.OnLongClickListener listener);
}
