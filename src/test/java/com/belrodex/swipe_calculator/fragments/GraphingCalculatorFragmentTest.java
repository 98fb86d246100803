/*
 * Checks the graphing page. Typing a formula fills two series of 51 points each: one runs from x =
 * -10 up to 0 and the other from 10 down to 0. The chart view becomes the container's first child.
 * A formula that fails sets an error on the text field and leaves the last good series in place.
 */
package com.belrodex.swipe_calculator.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.belrodex.swipe_calculator.CalculatorActivity;
import com.belrodex.swipe_calculator.R;
import com.belrodex.swipe_calculator.adapters.CalculatorViewPagerAdapter;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphingCalculatorFragmentTest {

    /**
     * Point i is expected at x = firstX + i·step, so 51 points from -10 with step 0.2 end at -10 +
     * 50·0.2 = 0. The y check is x squared, so this helper fits only the formula x^2.
     */
    private static void assertSeries(XYSeries series, String title, double firstX, double step) {
        assertEquals(title, series.getTitle());
        assertEquals(51, series.getItemCount());
        for (int i = 0; i < 51; i++) {
            double x = firstX + i * step;
            assertEquals(x, series.getX(i), 1e-4);
            assertEquals(x * x, series.getY(i), 1e-3);
        }
    }

    @Test
    public void formulaFillsBothSeriesAndABadOneSetsAnError() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        CalculatorViewPagerAdapter adapter = (CalculatorViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        GraphingCalculatorFragment graph = (GraphingCalculatorFragment) adapter.getItem(3);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, graph).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // No idle follows, so the series must be refilled while the text changes.
        graph.formulaText.setText("x^2");
        assertNull(graph.formulaText.getError());
        assertSeries(graph.currentNegativeSeries, "x^2 < 0", -10, 0.2);
        assertSeries(graph.currentPositiveSeries, "x^2 >= 0", 10, -0.2);
        assertSame(graph.graphView, graph.graphContainer.getChildAt(0));

        graph.formulaText.setText("2 3");
        assertNotNull(graph.formulaText.getError());
        assertSeries(graph.currentNegativeSeries, "x^2 < 0", -10, 0.2);
    }
}
