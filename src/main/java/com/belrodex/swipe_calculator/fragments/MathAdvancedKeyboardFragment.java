/*
 * Shows the advanced keys and passes listeners and keyboard states to every button found in its
 * layout, using the static search and enable helpers of MathNumbersKeyboardFragment.
 */
package com.belrodex.swipe_calculator.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belrodex.swipe_calculator.Fragment;
import com.belrodex.swipe_calculator.OnClickNotifier;
import com.belrodex.swipe_calculator.OnKeyboardStateChangedListener;
import com.belrodex.swipe_calculator.OnLongClickNotifier;
import com.belrodex.swipe_calculator.R;
import com.belrodex.swipe_calculator.Util;

import org.holoeverywhere.LayoutInflater;

/**
 * The keyboard of functions, constants and the other operators.
 */
public class MathAdvancedKeyboardFragment extends Fragment implements OnClickNotifier, OnLongClickNotifier, OnKeyboardStateChangedListener {

    /**
     * Starts empty rather than null, so listener or state calls made before onCreateView reach no
     * buttons.
     */
    private View[] buttons = new View[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_math_advanced_keyboard, container, false);
        buttons = MathNumbersKeyboardFragment.findButtons(view);
        // Called only after buttons is filled, so a listener that reacts by setting click
        // listeners or a keyboard state reaches these buttons.
        notifyFragmentCreatedListeners();
        return view;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        Util.setListeners(listener, buttons);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        Util.setListeners(listener, buttons);
    }

    @Override
    public void onKeyboardStateChanged(KeyboardState state) {
        MathNumbersKeyboardFragment.enableKeys(state, buttons);
    }
}
