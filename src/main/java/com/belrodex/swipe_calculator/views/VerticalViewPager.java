package com.belrodex.swipe_calculator.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages move vertically. It never scrolls horizontally, so a horizontal swipe
 * over it turns the pager around it.
 */
public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undo the horizontal slide and slide the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps the event's x and y, scaled to the view, so a vertical drag reads as a horizontal one.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth(), height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
