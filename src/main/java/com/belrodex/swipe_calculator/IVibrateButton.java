/*
 * Contract for a clickable view that is its own click listener and carries an integer feedback
 * style.
 */
package com.belrodex.swipe_calculator;

import android.view.View;

public interface IVibrateButton extends View.OnClickListener {

	public abstract void setOnClickListener(View.OnClickListener listener);

	public abstract void onClick(View v);

	public abstract void setFeedbackStyle(int feedbackStyle);

	public abstract int getFeedbackStyle();

}
