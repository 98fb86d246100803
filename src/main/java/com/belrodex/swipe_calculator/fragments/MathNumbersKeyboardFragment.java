/*
 * Shows the basic keys and collects every Button in its layout into an array. It gives that array
 * the click and long-click listeners and the keyboard states passed in. Its static findButtons and
 * enableKeys are also used by the advanced keyboard.
 */
package com.belrodex.swipe_calculator.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrodex.swipe_calculator.Fragment;
import com.belrodex.swipe_calculator.IKeyboardButton;
import com.belrodex.swipe_calculator.OnClickNotifier;
import com.belrodex.swipe_calculator.OnKeyboardStateChangedListener;
import com.belrodex.swipe_calculator.OnLongClickNotifier;
import com.belrodex.swipe_calculator.R;
import com.belrodex.swipe_calculator.Util;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;

/**
 * The keyboard of digits, basic operators, parentheses, backspace and solve.
 */
public class MathNumbersKeyboardFragment extends Fragment implements OnClickNotifier, OnLongClickNotifier, OnKeyboardStateChangedListener {

    /**
     * Listens for presses of the keyboard's buttons.
     */
    public interface OnKeyboardButtonClickedListener {
        public void keyboardButtonClicked(View view);
    }

    /**
     * Empty until onCreateView, so listener or state calls made earlier reach no buttons.
     */
    private View[] buttons = new View[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_math_numbers_keyboard, container, false);
        buttons = findButtons(view);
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
        enableKeys(state, buttons);
    }

    /**
     * Collects every button under a keyboard's view.
     */
    static View[] findButtons(View view) {
        // Searches depth-first in child order, so the array follows the order of the layout.
        List<View> found = new ArrayList<>();
        collectButtons(view, found);
        return found.toArray(new View[found.size()]);
    }

    private static void collectButtons(View view, List<View> found) {
        // A Button is taken whole and nothing beneath it is searched; views that are neither a
        // Button nor a ViewGroup are skipped.
        if (view instanceof Button) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), found);
            }
        }
    }

    /**
     * Enables each key that the state accepts. Buttons that are not keys stay as they are.
     */
    static void enableKeys(KeyboardState state, View[] buttons) {
        for (View button : buttons) {
            // Only IKeyboardButton views carry a key, and for them the state's flags decide
            // whether they are enabled; for example, a state of DIGITS alone disables + and
            // enables 7.
            if (button instanceof IKeyboardButton) {
                Util.setEnabled(state.allows(((IKeyboardButton) button).getKey()), button);
            }
        }
    }
}
