/*
 * Supplies two keyboard pages to a pager, numbers at position 0 and advanced functions at position
 * 1, and tracks which keyboard fragments currently exist. When the pager instantiates a page, the
 * returned fragment, whether newly built or already held by the base class, is stored and every
 * registered listener is told. Destroying a page clears the stored reference for its position.
 * Callers can register before any page appears, and the getters return null while a page is not
 * instantiated.
 */
package com.belrodex.swipe_calculator.adapters;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.belrodex.swipe_calculator.fragments.MathAdvancedKeyboardFragment;
import com.belrodex.swipe_calculator.fragments.MathNumbersKeyboardFragment;

import java.util.ArrayList;

import org.holoeverywhere.app.Fragment;

/**
 * An adapter that facilitates using the Math Keyboard in a ViewPager.
 */
public class MathKeyboardPagerAdapter extends FragmentStatePagerAdapter implements PagerAdapter {

    /**
     * Each field is non-null only between instantiateItem and destroyItem for its page.
     */
    private MathNumbersKeyboardFragment firstKeyboard;
    private MathAdvancedKeyboardFragment secondKeyboard;

    /**
     * Duplicates are allowed, so a listener added twice is called twice. Unregistering removes one
     * occurrence and returns whether one was found.
     */
    private ArrayList<FragmentCreatedListener> listeners = new ArrayList<FragmentCreatedListener>();

    public MathKeyboardPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    /**
     * Registers a listener to be called when the fragment in this Adapter is created.
     *
     * @param listener FragmentCreatedListener to be called
     */
    public void registerOnFragmentCreatedListener(FragmentCreatedListener listener) {
        listeners.add(listener);
    }

    public boolean unregisterOnFragmentCreatedListener(FragmentCreatedListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Listeners must not register or unregister during this loop, or the for-each iterator throws
     * ConcurrentModificationException.
     */
    private void invokeOnFirstKeyboardCreated(MathNumbersKeyboardFragment keyboard){
        for (FragmentCreatedListener listener  : listeners){
            listener.firstKeyboardCreated(keyboard);
        }
    }

    private void invokeOnSecondKeyboardCreated(MathAdvancedKeyboardFragment keyboard){
        for (FragmentCreatedListener listener : listeners){
            listener.secondKeyboardCreated(keyboard);
        }
    }

    /**
     * The base class calls this only when it has no fragment for the position. Positions other
     * than 0 and 1 return null.
     */
    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new MathNumbersKeyboardFragment();
            case 1:
                return new MathAdvancedKeyboardFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Every keyboard page takes the full height, as required by the app's PagerAdapter interface.
     */
    @Override
    public float getPageHeight(int i) {
        return 1.0f;
    }

    /**
     * Listeners are notified on every call for a position, including when the base class returns a
     * fragment it already holds. The same fragment can therefore be reported more than once.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object element = super.instantiateItem(container, position);
        if (element != null) {
            if (element instanceof MathNumbersKeyboardFragment){
                firstKeyboard = (MathNumbersKeyboardFragment) element;
                invokeOnFirstKeyboardCreated(firstKeyboard);
            }
            else if (element instanceof MathAdvancedKeyboardFragment){
                secondKeyboard = (MathAdvancedKeyboardFragment) element;
                invokeOnSecondKeyboardCreated(secondKeyboard);
            }
        }
        return element;
    }

    /**
     * References are cleared by position, not by matching the destroyed object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        switch (position){
            case 0:
                firstKeyboard = null;
                break;
            case 1:
                secondKeyboard = null;
                break;
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state,loader);
    }

    public MathNumbersKeyboardFragment getFirstKeyboard() {
        return firstKeyboard;
    }

    public MathAdvancedKeyboardFragment getSecondKeyboard() {
        return secondKeyboard;
    }

    /**
     * Has one callback for each keyboard type, matching the two pages.
     */
    public static interface FragmentCreatedListener {
        public void firstKeyboardCreated(MathNumbersKeyboardFragment f);

        public void secondKeyboardCreated(MathAdvancedKeyboardFragment f);
    }
}
