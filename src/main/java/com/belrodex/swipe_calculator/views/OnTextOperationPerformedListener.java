/*
 * Callback given which text operation ran and the view it ran in.
 */
package com.belrodex.swipe_calculator.views;

import org.holoeverywhere.widget.EditText;

public interface OnTextOperationPerformedListener {

    void textOperationPerformed(TextOperation operation, EditText sourceEditText);
}
