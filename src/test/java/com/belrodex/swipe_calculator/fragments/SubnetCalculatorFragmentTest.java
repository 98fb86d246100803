/*
 * Drives the subnet page at pager position 2 through its views: the IPv4 octets and mask spinners,
 * the next and last network buttons, the period key, and an IPv6 mode picked in a spinner outside
 * the page. Each helper idles the main looper after a change, so listeners and posted work finish
 * before the asserts. After controller.recreate() the old views are gone, so showSubnetPage must
 * run again to point page at the new activity's view.
 */
package com.belrodex.swipe_calculator.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belrodex.swipe_calculator.CalculatorActivity;
import com.belrodex.swipe_calculator.R;

import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.ViewPager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SubnetCalculatorFragmentTest {
    private ActivityController<CalculatorActivity> controller;
    /**
     * This is the root view that field, type, text and click search; chooseIpVersion can replace
     * it with the view of the child calculator that is shown.
     */
    private View page;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        showSubnetPage();
    }

    private void showSubnetPage() {
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        // Takes the fragment at index 2 of the activity's fragment manager to be the subnet page.
        page = controller.get().getSupportFragmentManager().getFragments().get(2).getView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return (EditText) page.findViewById(id);
    }

    private void type(int id, String text) {
        field(id).setText(text);
        idle();
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /**
     * Chooses a mode in the menu's spinner and returns the view of the calculator it shows.
     */
    private View chooseIpVersion(int position) {
        GeneralExpressionCalculatorFragmentTest.findSpinner(controller.get().getWindow().getDecorView(), "IPv4").setSelection(position);
        idle();
        // The subnet page holds its calculators as child fragments. Only the visible one is
        // returned, and if none is shown the test fails.
        for (android.support.v4.app.Fragment f : controller.get().getSupportFragmentManager().getFragments().get(2)
                .getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no subnet calculator shown");
    }

    @Test
    public void ipv4SubnetFollowsTheChosenMask() {
        type(R.id.ip_first_octet, "160");
        type(R.id.ip_second_octet, "70");
        type(R.id.ip_third_octet, "66");
        type(R.id.ip_fourth_octet, "254");
        ((Spinner) page.findViewById(R.id.slash_notation_spinner)).setSelection(10);
        idle();
        assertEquals(10, ((Spinner) page.findViewById(R.id.num_users_spinner)).getSelectedItemPosition());
        assertEquals("255.224.0.0", ((Spinner) page.findViewById(R.id.subnet_mask_spinner)).getItemAtPosition(
                ((Spinner) page.findViewById(R.id.subnet_mask_spinner)).getSelectedItemPosition()));
        assertEquals(10, ((Spinner) page.findViewById(R.id.wildcard_mask_spinner)).getSelectedItemPosition());
        assertEquals("160.64.0.0", text(R.id.network_address_text));
        assertEquals("160.95.255.255", text(R.id.subnet_address_text));
        assertEquals("160.64.0.1 - 160.95.255.254", text(R.id.address_range_text));
        assertEquals("B", text(R.id.address_class_text));

        click(R.id.next_network_button);
        // Next adds the block size 32 to the second octet (64 + 32 = 96), and last steps back to
        // 64.
        assertEquals("160.96.0.0", text(R.id.network_address_text));
        click(R.id.last_network_button);
        assertEquals("160.64.0.0", text(R.id.network_address_text));

        type(R.id.ip_third_octet, "");
        assertFalse(page.findViewById(R.id.next_network_button).isEnabled());
        type(R.id.ip_third_octet, "280");
        // An octet above 255 is expected to be set to 255, and a full address enables the buttons
        // again.
        assertEquals("255", text(R.id.ip_third_octet));
        assertTrue(page.findViewById(R.id.next_network_button).isEnabled());

        controller.recreate();
        showSubnetPage();
        assertEquals("160.64.255.0", text(R.id.ip_first_octet) + "." + text(R.id.ip_second_octet) + "."
                + text(R.id.ip_third_octet) + "." + text(R.id.ip_fourth_octet));
    }

    @Test
    public void periodKeyMovesToTheNextOctetOnce() {
        field(R.id.ip_first_octet).requestFocus();
        // A key down and up pair on an empty first octet moves focus by one field only and leaves
        // that octet empty.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD));
        assertTrue(field(R.id.ip_second_octet).isFocused());
        assertEquals("", text(R.id.ip_first_octet));
    }

    @Test
    public void ipv6ModeShowsTheNetworkOfAnAddress() {
        type(R.id.ip_first_octet, "10");
        View ipv4Page = page.findViewById(R.id.subnet_layout);
        page = chooseIpVersion(1);
        assertFalse(ipv4Page.isShown());
        type(R.id.ip_6_address_text, "20D1:149F:9963::2:1");
        type(R.id.ip_6_prefix_length_text, "64");
        // A /64 keeps the first four groups and zeroes the rest; addresses are shown expanded to
        // eight groups of four hex digits.
        assertEquals("20D1:149F:9963:0000:0000:0000:0000:0000/64", text(R.id.network_address_text));
        assertEquals("20D1:149F:9963:0000:0000:0000:0000:0001/64 - 20D1:149F:9963:0000:FFFF:FFFF:FFFF:FFFF/64",
                text(R.id.address_range_text));
        click(R.id.next_network_button);
        assertEquals("20D1:149F:9963:0001:0000:0000:0000:0000/64", text(R.id.network_address_text));
        click(R.id.last_network_button);
        assertEquals("20D1:149F:9963:0000:0000:0000:0000:0000/64", text(R.id.network_address_text));
        type(R.id.ip_6_prefix_length_text, "128");
        click(R.id.next_network_button);
        // At /128 the next network is one above the address, which the buttons left at 9963
        // followed by zero groups, so the last group becomes 0001.
        assertEquals("20D1:149F:9963:0000:0000:0000:0000:0001/128", text(R.id.network_address_text));
        click(R.id.last_network_button);
        assertEquals("20D1:149F:9963:0000:0000:0000:0000:0000/128", text(R.id.network_address_text));

        type(R.id.ip_6_address_text, "12345::zz");
        assertNotNull(field(R.id.ip_6_address_text).getError());
        assertFalse(page.findViewById(R.id.next_network_button).isEnabled());

        controller.recreate();
        showSubnetPage();
        // After recreate the IPv6 calculator is still the one shown, and switching back keeps the
        // "10" typed into the first octet at the start.
        assertFalse(page.findViewById(R.id.subnet_layout).isShown());
        page = chooseIpVersion(0);
        assertTrue(page.findViewById(R.id.subnet_layout).isShown());
        assertEquals("10", text(R.id.ip_first_octet));
    }
}
