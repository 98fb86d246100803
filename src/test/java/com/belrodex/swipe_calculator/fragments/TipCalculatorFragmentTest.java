/*
 * Checks the tip page at fragment index 1. The tip and total update as the bill and percent are
 * typed, and the percent field and spinner follow each other. A bad percent sets an error and
 * counts as no tip.
 */
package com.belrodex.swipe_calculator.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belrodex.swipe_calculator.CalculatorActivity;
import com.belrodex.swipe_calculator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipCalculatorFragmentTest {
    private TipCalculatorFragment fragment;

    @Before
    public void start() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        idle();
        fragment = (TipCalculatorFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
        idle();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void billAndPercentGiveTipAndTotal() {
        type(R.id.bill_amount_text, "23.45");
        type(R.id.tip_percent_text, "15");
        // 23.45 × 15% = 3.5175, shown as $3.52; 23.45 × 1.15 = 26.9675, shown as $26.97.
        assertEquals("$3.52", text(R.id.tip_amount_text));
        assertEquals("$26.97", text(R.id.total_amount_text));
        assertEquals("15%", fragment.tipPercentSpinner.getItemAtPosition(fragment.tipPercentSpinner.getSelectedItemPosition()));

        // Picking position 4 writes 20% into the field: 23.45 × 0.2 = 4.69, and the total is
        // 28.14.
        fragment.tipPercentSpinner.setSelection(4);
        idle();
        assertEquals("20%", text(R.id.tip_percent_text));
        assertEquals("$4.69", text(R.id.tip_amount_text));
        assertEquals("$28.14", text(R.id.total_amount_text));
    }

    @Test
    public void badPercentSetsAnErrorAndCountsAsNoTip() {
        type(R.id.bill_amount_text, "10");
        // abc is no number, so the error is set and the tip is $0.00 on a $10 bill.
        type(R.id.tip_percent_text, "abc");
        assertNotNull(fragment.tipPercentText.getError());
        assertEquals("$0.00", text(R.id.tip_amount_text));
        assertEquals("$10.00", text(R.id.total_amount_text));

        type(R.id.bill_amount_text, "");
        // A trailing percent sign is accepted, and an empty bill counts as zero, so the total is
        // $0.00.
        type(R.id.tip_percent_text, "15%");
        assertNull(fragment.tipPercentText.getError());
        assertEquals("$0.00", text(R.id.total_amount_text));
    }
}
