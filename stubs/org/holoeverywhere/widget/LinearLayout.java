// Stand-in for HoloEverywhere's LinearLayout (not served at this API): the android.widget one.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {
    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
