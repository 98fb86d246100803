// Stand-in for HoloEverywhere's Button (not served at this API): the android.widget one.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {
    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
