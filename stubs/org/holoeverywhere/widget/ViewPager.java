// Stand-in for HoloEverywhere's ViewPager (not served at this API): the android.support.v4.view one.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
