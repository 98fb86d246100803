// Stand-in for HoloEverywhere's ListView (not served at this API): the android.widget one.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
