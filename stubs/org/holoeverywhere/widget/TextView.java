// Stand-in for HoloEverywhere's TextView (not served at this API): the android.widget one.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {
    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
