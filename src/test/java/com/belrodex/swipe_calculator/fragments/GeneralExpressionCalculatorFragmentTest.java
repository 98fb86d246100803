/*
 * Drives the general page of the calculator activity under Robolectric by clicking its key buttons
 * and reading its equation cards. Each test starts the activity with AsyncTasks run at once and
 * the main looper idled, then finds the page fragment. Helpers search the view tree for keys and
 * spinners. card(0) is the card being typed, and card(1) is the one solved before it. The tests
 * cover solving, key enabling, backspace, angle mode, paste, formatting settings, recreation and
 * the card limit.
 */
package com.belrodex.swipe_calculator.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrodex.swipe_calculator.CalculatorActivity;
import com.belrodex.swipe_calculator.IKeyboardButton;
import com.belrodex.swipe_calculator.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.belrodex.swipe_calculator.math.DegreeMode;
import com.belrodex.swipe_calculator.views.MonitoringEditText;

import java.util.function.Predicate;

import org.holoeverywhere.widget.Spinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GeneralExpressionCalculatorFragmentTest {
    private ActivityController<CalculatorActivity> controller;
    private GeneralExpressionCalculatorFragment fragment;

    @Before
    public void start() {
        // The state machine is built by an AsyncTask; run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        // Runs the main-looper tasks that setup posted, so the page fragment exists and is ready
        // before it is looked up.
        idle();
        fragment = findFragment();
    }

    @After
    public void reset() {
        // Restores the normal executor so the override does not carry into later tests.
        ShadowPausedAsyncTask.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GeneralExpressionCalculatorFragment findFragment() {
        for (android.support.v4.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof GeneralExpressionCalculatorFragment) {
                return (GeneralExpressionCalculatorFragment) f;
            }
        }
        throw new AssertionError("no general calculator page");
    }

    /**
     * Finds the first view under a view that matches.
     */
    static View find(View view, Predicate<View> match) {
        // Pre-order depth-first search: the view itself is tested before its children, the first
        // match in child order wins, and null comes back when nothing matches.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View findKey(View view, String key) {
        return find(view, v -> v instanceof IKeyboardButton && key.equals(((IKeyboardButton) v).getKey().toString()));
    }

    /**
     * Finds the action bar's spinner whose first entry is the one given.
     */
    static Spinner findSpinner(View view, String firstEntry) {
        // Passing Degrees picks the angle-mode spinner, since Degrees is its first entry.
        return (Spinner) find(view, v -> v instanceof Spinner && firstEntry.equals(((Spinner) v).getItemAtPosition(0)));
    }

    private void press(String... keys) {
        for (String key : keys) {
            // Each key is looked up afresh and must exist; the looper is idled only once, after
            // all the keys are clicked.
            View button = findKey(fragment.getView(), key);
            assertNotNull(key, button);
            button.performClick();
        }
        idle();
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    private View card(int fromEnd) {
        // Counts from the end: 0 is the last child, the card being typed, and 1 is the card solved
        // just before it.
        return fragment.resultsScrollView.getChildAt(fragment.resultsScrollView.getChildCount() - 1 - fromEnd);
    }

    private String cardText(int fromEnd, int id) {
        return ((TextView) card(fromEnd).findViewById(id)).getText().toString();
    }

    @Test
    public void keysTypeAnEquationThatSolvesIntoANewCard() {
        press("1", "2", "+", "3", "*", "(", "4", "-", "1");
        // Typed keys are joined as text. Solving 12+3*(4-1 completes the parenthesis and gives
        // 12+9 = 21 on the card before a new empty one.
        assertEquals("12+3*(4-1", cardText(0, R.id.equation_text));
        assertTrue(cardText(0, R.id.formatted_equation_text).length() > 0);

        click(R.id.solve_button);
        assertEquals("21", cardText(1, R.id.equation_result));
        assertEquals("", cardText(0, R.id.equation_text));

        // Ans is the previous result 21, so Ans*2 gives 42.
        press("Ans", "*", "2");
        click(R.id.solve_button);
        assertEquals("42", cardText(1, R.id.equation_result));
    }

    @Test
    public void rejectedKeysAreDisabledAndDropped() {
        assertFalse(findKey(fragment.getView(), "+").isEnabled());
        assertFalse(findKey(fragment.getView(), ")").isEnabled());
        assertTrue(findKey(fragment.getView(), "7").isEnabled());
        assertTrue(findKey(fragment.getView(), "Sin").isEnabled());
        // performClick still calls a disabled view's click listener, so this checks that the page
        // itself drops keys the state rejects.
        press("+", ")");
        assertEquals("", cardText(0, R.id.equation_text));
        click(R.id.solve_button);
        // Solving an empty equation adds no card.
        assertEquals(1, fragment.resultsScrollView.getCount());

        press("1", ".", "5");
        // After 1.5, a second decimal point and a constant are disabled. Of the keys . 2 ( only
        // the 2 is kept, since ( is also dropped after a digit.
        assertFalse(findKey(fragment.getView(), ".").isEnabled());
        assertFalse(findKey(fragment.getView(), "PI").isEnabled());
        press(".", "2", "(");
        assertEquals("1.52", cardText(0, R.id.equation_text));

        press("*", "(", "2");
        // With one parenthesis open, ) is allowed; once it is closed, ) is disabled again.
        assertTrue(findKey(fragment.getView(), ")").isEnabled());
        press(")");
        assertFalse(findKey(fragment.getView(), ")").isEnabled());
    }

    @Test
    public void backspaceDeletesTheLastTokenAndALongPressClears() {
        press("1", "+", "Sin", "3");
        click(R.id.backspace_button);
        // Backspace removes a whole token, so Sin goes in one step; the equation text shows a
        // space before the function.
        assertEquals("1+ Sin", cardText(0, R.id.equation_text));
        click(R.id.backspace_button);
        assertEquals("1+", cardText(0, R.id.equation_text));
        fragment.getView().findViewById(R.id.backspace_button).performLongClick();
        idle();
        assertEquals("", cardText(0, R.id.equation_text));
        // A long press clears the equation and returns the keys to their starting state, with +
        // disabled.
        assertFalse(findKey(fragment.getView(), "+").isEnabled());
    }

    private void solveWithAngleMode(int angleMode, String... keys) {
        Spinner spinner = findSpinner(controller.get().getWindow().getDecorView(), "Degrees");
        // Position 0 of the spinner is degrees and position 1 is radians.
        spinner.setSelection(angleMode);
        idle();
        press(keys);
        click(R.id.solve_button);
    }

    @Test
    public void angleModeAndOperatorsGiveTheirResults() {
        // sin(PI/2) in radians is 1, and Sin 30 in degrees is 0.5.
        solveWithAngleMode(1, "Sin", "(", "PI", "/", "2");
        assertEquals(DegreeMode.RADIANS, fragment.degreeMode);
        assertEquals("1", cardText(1, R.id.equation_result));
        solveWithAngleMode(0, "Sin", "3", "0");
        assertEquals("0.5", cardText(1, R.id.equation_result));
        solveWithAngleMode(0, "2", "=", "2");
        assertEquals("true", cardText(1, R.id.equation_result));
        solveWithAngleMode(0, "ln", "(", "e");
        assertEquals("1", cardText(1, R.id.equation_result));
    }

    @Test
    public void advancedKeyboardMenuItemPagesTheKeyboard() {
        assertEquals(0, fragment.keyboardPager.getCurrentItem());
        shadowOf(controller.get()).clickMenuItem(R.id.action_go_to_advanced_keyboard);
        idle();
        assertEquals(1, fragment.keyboardPager.getCurrentItem());
    }

    @Test
    public void pastedTextIsReplayedThroughTheStateMachine() {
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The pasted text is replayed key by key, so 7*6 shows and solves as if it had been typed.
        clipboard.setPrimaryClip(ClipData.newPlainText("equation", "7*6"));
        ((MonitoringEditText) card(0).findViewById(R.id.equation_text)).onTextContextMenuItem(android.R.id.paste);
        idle();
        assertEquals("7*6", cardText(0, R.id.equation_text));
        click(R.id.solve_button);
        assertEquals("42", cardText(1, R.id.equation_result));
    }

    @Test
    public void formattingSettingsChangeTheFormattedText() {
        press("2", "^", "3");
        // cardValues.get(0)[1] holds the formatted HTML of the current card, and the assertion
        // message shows the displayed formatted text.
        assertTrue(cardText(0, R.id.formatted_equation_text), fragment.cardValues.get(0)[1].contains("<sup>"));
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                .putBoolean(controller.get().getString(R.string.pref_general_calculator_allow_formatting), false).commit();
        // Pausing and resuming lets the page read the changed setting, after which newly typed
        // keys give HTML without superscript.
        controller.pause().resume();
        idle();
        press("+", "1");
        assertFalse(fragment.cardValues.get(0)[1], fragment.cardValues.get(0)[1].contains("<sup>"));
    }

    @Test
    public void equationCardsAndAngleModeSurviveRecreation() {
        // Leaves a solved card 1+2 = 3 in radians and an open equation with two unclosed
        // parentheses.
        solveWithAngleMode(1, "1", "+", "2");
        press("(", "(", "3");
        controller.recreate();
        idle();
        fragment = findFragment();
        assertEquals(DegreeMode.RADIANS, fragment.degreeMode);
        assertEquals(2, fragment.resultsScrollView.getCount());
        assertEquals("3", cardText(1, R.id.equation_result));
        assertEquals("((3", cardText(0, R.id.equation_text));
        // Both ) keys are accepted after recreation, so the count of open parentheses was restored
        // along with the text.
        press(")", ")", "*", "2");
        assertEquals("((3))*2", cardText(0, R.id.equation_text));
        click(R.id.solve_button);
        assertEquals("6", cardText(1, R.id.equation_result));
    }

    @Test
    public void atMostTwentyCardsAreKept() {
        // Twenty-five solves of the single digits 1 to 9, 0, then 1 to 5. The view keeps only 20
        // cards, and the last solved digit is 25 mod 10 = 5.
        for (int i = 1; i <= 25; i++) {
            press(Integer.toString(i % 10));
            click(R.id.solve_button);
        }
        assertEquals(20, fragment.resultsScrollView.getCount());
        assertEquals("5", cardText(1, R.id.equation_result));
    }
}
