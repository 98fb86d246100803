/*
 * Starts the calculator activity under Robolectric and checks the page tabs. It also checks that
 * the action bar shows the spinner belonging to the selected page, including after the activity is
 * recreated.
 */
package com.belrodex.swipe_calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    @Test
    public void startShowsThePagesAndTheMenuGroupOfTheSelectedPage() {
        ActivityController<CalculatorActivity> controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        CalculatorActivity activity = controller.get();
        // Runs the tasks posted to the main looper, so the pager, tabs and menu exist before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        PagerSlidingTabStrip tabs = activity.findViewById(R.id.tabs);
        // The tab views are read as children of the strip's first child; the tab at index 1 is
        // counted but not checked by name.
        LinearLayout tabsContainer = (LinearLayout) tabs.getChildAt(0);
        assertEquals(4, tabsContainer.getChildCount());
        assertEquals("General", ((TextView) tabsContainer.getChildAt(0)).getText().toString());
        assertEquals("Subnet", ((TextView) tabsContainer.getChildAt(2)).getText().toString());
        assertEquals(activity.getString(R.string.title_graphing_calculator), ((TextView) tabsContainer.getChildAt(3)).getText().toString());

        Menu menu = activity.menu;
        assertNotNull(menu);
        assertTrue(menu.findItem(R.id.spinner_angle_mode).isVisible());
        assertFalse(menu.findItem(R.id.spinner_ip_version).isVisible());

        // Page 2, the Subnet tab, hides the angle-mode spinner and shows the IP-version spinner.
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.findItem(R.id.spinner_angle_mode).isVisible());
        assertTrue(menu.findItem(R.id.spinner_ip_version).isVisible());

        // The rebuilt menu is expected to match page 2 again, so the selected page has to survive
        // recreation.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Menu recreatedMenu = controller.get().menu;
        assertTrue(recreatedMenu.findItem(R.id.spinner_ip_version).isVisible());
        assertFalse(recreatedMenu.findItem(R.id.spinner_angle_mode).isVisible());
    }
}
