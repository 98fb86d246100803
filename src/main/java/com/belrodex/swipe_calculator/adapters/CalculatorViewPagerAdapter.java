/*
 * Supplies the four calculator pages to a pager, with titles taken from string resources. Each
 * call to getItem builds a new fragment for its position and records it in an array. getPageWidth
 * then reads that array, so a page whose fragment is of the app's own Fragment type can ask for a
 * narrower width.
 */
package com.belrodex.swipe_calculator.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belrodex.swipe_calculator.R;
import com.belrodex.swipe_calculator.Util;
import com.belrodex.swipe_calculator.fragments.GeneralExpressionCalculatorFragment;
import com.belrodex.swipe_calculator.fragments.GraphingCalculatorFragment;
import com.belrodex.swipe_calculator.fragments.SubnetCalculatorFragment;
import com.belrodex.swipe_calculator.fragments.TipCalculatorFragment;

import org.holoeverywhere.app.Fragment;

/**
 * An adapter that faciliates hosting all the calculator apps in a ViewPager.
 */
public class CalculatorViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Sizes the fragments array and is returned by getCount. The titles array and the getItem
     * cases must cover the same number of positions.
     */
    public final int NUM_ITEMS = 4;

    /**
     * Holds the fragment most recently built by getItem for each position. An entry stays null
     * until its position has been requested.
     */
    private Fragment[] fragments = new Fragment[NUM_ITEMS];
    private String[] titles;
    Context context;

    public CalculatorViewPagerAdapter(FragmentManager supportFragmentManager, Context context) {
        super(supportFragmentManager);
        this.context = context;

        // Titles are in position order and must match the cases in getItem.
        titles = new String[]{
                context.getString(R.string.title_general_calculator),
                context.getString(R.string.title_tip_calculator),
                context.getString(R.string.title_subnet_calculator),
                context.getString(R.string.title_graphing_calculator)
        };
    }

    /**
     * Width is a fraction of the pager. It stays at 1.0 unless the recorded fragment is the app's
     * Fragment type. In that case its desired width is clamped into the range 0 to 1, so 1.3
     * becomes 1.0.
     */
    @Override
    public float getPageWidth(int position) {
        float desiredWidth = 1.0f;
        if (position < fragments.length) {
            com.belrodex.swipe_calculator.Fragment desiredFragment = Util.as(com.belrodex.swipe_calculator.Fragment.class, fragments[position]);
            if (desiredFragment != null) {
                desiredWidth = Util.Math.clamp(desiredFragment.getDesiredPageWidth(context), 0.0f, 1.0f);
            }
        }
        return desiredWidth;
    }

    /**
     * Every call makes a new instance and replaces the recorded entry. Positions outside 0 to 3
     * return null.
     */
    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                fragments[0] = new GeneralExpressionCalculatorFragment();
                return fragments[0];
            case 1:
                fragments[1] = new TipCalculatorFragment();
                return fragments[1];
            case 2:
                fragments[2] = new SubnetCalculatorFragment();
                return fragments[2];
            case 3:
                fragments[3] = new GraphingCalculatorFragment();
                return fragments[3];
        }
        return null;
    }


    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    /**
     * A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
