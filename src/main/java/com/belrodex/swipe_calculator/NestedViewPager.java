/*
 * Lets a pager hold other horizontal pagers. A drag stays with an inner pager until that pager is
 * already on its first or last page in the drag's direction, and then passes to this outer pager.
 */
package com.belrodex.swipe_calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.holoeverywhere.widget.ViewPager;

/**
 * Allows usage of nested horizontal scrolling ViewPagers for holo
 */
public class NestedViewPager extends ViewPager {
    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here lets this pager take the drag. For example, if dx is below zero and the
     * inner pager shows page 3 of 4, the drag passes outward. Views that are not pagers use the
     * base check.
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean ret = true;
        if (v != this && v instanceof ViewPager) {
            int currentItem = ((ViewPager)v).getCurrentItem();
            int count = ((ViewPager)v).getAdapter().getCount();
            if ((dx < 0 && currentItem == count - 1) || (dx > 0 && currentItem == 0)) {
                ret = false;
            }
        } else ret = super.canScroll(v, checkV, dx, x, y);
        return ret;
    }
}
