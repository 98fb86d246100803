/*
 * Adapters implementing this report a height for each page position.
 */
package com.belrodex.swipe_calculator.adapters;

public interface PagerAdapter {
    public float getPageHeight(int position);
}
