/*
 * Opens the settings screen from the main activity's menu, changes a preference there, then
 * resumes the main activity to check that a calculator page follows it; it also checks the about
 * dialog. The helper openSettings asserts that the menu started SettingsActivity, pauses the main
 * activity and builds the settings screen from the same intent. Each caller therefore resumes the
 * controller before looking at the pages.
 */
package com.belrodex.swipe_calculator.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.belrodex.swipe_calculator.CalculatorActivity;
import com.belrodex.swipe_calculator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingsActivityTest {
    private ActivityController<CalculatorActivity> controller;

    @Before
    public void start() {
        // AsyncTasks run at once on the calling thread, so their work is done before the asserts.
        // The reset in reset() keeps this from reaching other tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        idle();
    }

    @After
    public void reset() {
        ShadowPausedAsyncTask.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes getFragments() to list the pager's pages in position order; in these tests 0 is the
     * general calculator and 2 the subnet one.
     */
    private Fragment page(int position) {
        return controller.get().getSupportFragmentManager().getFragments().get(position);
    }

    /**
     * Opens the settings from the menu and returns the screen that is started.
     */
    private SettingsActivity openSettings() {
        shadowOf(controller.get()).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private String key(int id) {
        return controller.get().getString(id);
    }

    @Test
    public void numberFormatChosenInSettingsFormatsTheResult() {
        SettingsActivity settings = openSettings();
        // On a first run all four checkboxes are expected to be checked and the number format to
        // be GENERAL.
        for (int id : new int[]{R.string.pref_general_calculator_allow_formatting, R.string.pref_general_calculator_superscript_characters,
                R.string.pref_general_calculator_subscript_characters, R.string.pref_subnet_calculator_auto_advance_cursor}) {
            assertTrue(((CheckBoxPreference) settings.findPreference(key(id))).isChecked());
        }
        ListPreference numberFormat = (ListPreference) settings.findPreference(key(R.string.pref_general_calculator_number_format));
        assertEquals("GENERAL", numberFormat.getValue());
        // The preference writes the chosen format itself. Finishing the settings screen and
        // resuming the main activity is where the new format is expected to take effect.
        numberFormat.setValue("SCIENTIFIC_NOTATION");
        settings.finish();
        controller.resume();
        idle();

        GeneralExpressionCalculatorFragment general = (GeneralExpressionCalculatorFragment) page(0);
        // Typing 1 2 3 4 5 and solving gives 12345, which in scientific notation reads 1.2345E4 in
        // the first card's third value.
        for (String key : new String[]{"1", "2", "3", "4", "5"}) {
            GeneralExpressionCalculatorFragmentTest.findKey(general.getView(), key).performClick();
        }
        general.getView().findViewById(R.id.solve_button).performClick();
        idle();
        assertEquals("1.2345E4", general.cardValues.get(0)[2]);
    }

    /**
     * Types into a focused octet; Robolectric's activity is told of the focus by hand, as its
     * shadow does not follow it.
     */
    private void typeInFocusedOctet(EditText octet, String text) {
        octet.requestFocus();
        shadowOf(controller.get()).setCurrentFocus(octet);
        octet.setText(text);
    }

    @Test
    public void autoAdvanceSettingDecidesWhetherOctetsMoveFocus() {
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        // 192 has three digits, so the first octet is full and focus is expected to jump to the
        // second.
        EditText first = page(2).getView().findViewById(R.id.ip_first_octet);
        EditText second = page(2).getView().findViewById(R.id.ip_second_octet);
        typeInFocusedOctet(first, "192");
        assertTrue(second.isFocused());
        // A dot after a value that waits for a third digit moves on.
        typeInFocusedOctet(second, "12.");
        assertEquals("12", second.getText().toString());
        assertTrue(page(2).getView().findViewById(R.id.ip_third_octet).isFocused());

        ((CheckBoxPreference) openSettings().findPreference(key(R.string.pref_subnet_calculator_auto_advance_cursor))).setChecked(false);
        // Unlike the first test, the settings screen is left open here. Resuming the main activity
        // alone is expected to pick up the unchecked auto-advance, so a full first octet keeps
        // focus.
        controller.resume();
        idle();
        typeInFocusedOctet(first, "168");
        assertTrue(first.isFocused());
    }

    @Test
    public void aboutMenuItemShowsTheOpenSourceNote() {
        shadowOf(controller.get()).clickMenuItem(R.id.action_licence);
        idle();
        // getLatestAlertDialog gives the last dialog Robolectric saw shown; its title and message
        // are checked against the app's strings.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(controller.get().getString(R.string.action_about), shadowOf(dialog).getTitle().toString());
        assertEquals(controller.get().getString(R.string.text_open_source_info), shadowOf(dialog).getMessage().toString());
    }
}
