/*
 * Runs instrumentation tests against the calculator activity and the network address classes.
 * setUp starts the activity through getActivity and looks up the pager and its adapter, which
 * testPreconditions and the pager test depend on. The address tests build an address from a
 * string, compute derived addresses from it, and compare each with one built from explicit group
 * or octet arrays.
 */
package com.belrodex.swipe_calculator.tests;

import android.support.v4.app.FragmentPagerAdapter;
import android.test.ActivityInstrumentationTestCase2;

import com.belrodex.swipe_calculator.CalculatorActivity;
import com.belrodex.swipe_calculator.IPv4Address;
import com.belrodex.swipe_calculator.IPv6Address;
import com.belrodex.swipe_calculator.R;
import com.belrodex.swipe_calculator.fragments.GeneralExpressionCalculatorFragment;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.ViewPager;

public class InstrumentationTestCase extends ActivityInstrumentationTestCase2<CalculatorActivity> {
    private Activity activity;
    ViewPager pager;
    FragmentPagerAdapter adapter;

    public InstrumentationTestCase(){
        super(CalculatorActivity.class);
    }

    @Override
    public void setUp() throws Exception {
        super.setUp();
        activity = getActivity();
        pager = (ViewPager) activity.findViewById(R.id.pager);
        // The cast assumes the pager's adapter is a FragmentPagerAdapter; another adapter type
        // would throw ClassCastException here.
        adapter = (FragmentPagerAdapter) pager.getAdapter();
    }

    public void testPreconditions(){
        // Just make sure that no NullPointerExceptions are thrown
        assertNotNull("CalculatorActivity is null", activity);
        assertNotNull("pager is null", pager);
        assertNotNull("adapter is null", adapter);
    }

    public void testCalculatorActivityFirstPagerFragment(){
        // Asks the adapter for the fragment at the pager's current page and checks that it is the
        // general expression calculator.
        assertTrue("The pager does not start with the GeneralExpressionCalculatorFragment", adapter.getItem(pager.getCurrentItem()) instanceof GeneralExpressionCalculatorFragment);
    }

    public void testGetPreviousNetwork(){
        IPv6Address address = new IPv6Address("20D1:149F:9963::2:1", 115);
    }

    public void testIPv6Address(){
        // The groups 20D1, 149F and 9963 are the hexadecimal forms of 8401, 5279 and 39267 used in
        // the arrays below, and the omitted groups after the double colon are zeros.
        IPv6Address address = new IPv6Address("20D1:149F:9963::2:1", 64);
        // A /64 prefix keeps the first four groups (8401, 5279, 39267, 0) and clears the other
        // four.
        IPv6Address networkAddress = new IPv6Address(new int[]{8401, 5279, 39267, 0, 0, 0, 0, 0}, 64);
        IPv6Address firstAddress = new IPv6Address(new int[]{8401, 5279, 39267, 0, 0, 0, 0, 1}, 64);
        // The last address sets all 64 host bits, so the last four groups are each 65535.
        IPv6Address lastAddress = new IPv6Address(new int[]{8401, 5279, 39267, 0, 65535, 65535, 65535, 65535}, 64);
        // The next network adds one to the fourth group, the lowest group of the prefix.
        IPv6Address nextNetwork = new IPv6Address(new int[]{8401, 5279, 39267, 1, 0, 0, 0, 0}, 64);
        // The previous network borrows from the third group: 39267 - 1 and 0 - 1 + 65536.
        IPv6Address previousNetwork = new IPv6Address(new int[]{8401, 5279, 39266, 65535, 0, 0, 0, 0}, 64);

        assertEquals(address.getNetworkAddress(), networkAddress);
        assertEquals(address.getFirstAddress(), firstAddress);
        assertEquals(address.getLastAddress(), lastAddress);
        assertEquals(address.getNextNetwork(), nextNetwork);
        assertEquals(address.getPreviousNetwork(), previousNetwork);
    }

    public void testIPv4Address(){
        IPv4Address address = IPv4Address.Parse("160.70.66.254", "255.224.0.0");
        // 70 AND 224 is 64, since 70 is 01000110 and 224 is 11100000, so the network is
        // 160.64.0.0.
        IPv4Address networkAddress = new IPv4Address(new int[]{160, 64, 0, 0}, new int[]{255, 224, 0, 0});
        IPv4Address firstAddress = new IPv4Address(new int[]{160, 64, 0, 1}, new int[]{255, 224, 0, 0});
        // With 224 in the second octet each network covers 32 values there, so this one runs from
        // 64 to 95 and ends just below the broadcast address.
        IPv4Address lastAddress = new IPv4Address(new int[]{160, 95, 255, 254}, new int[]{255, 224, 0, 0});
        IPv4Address broadcastAddress = new IPv4Address(new int[]{160, 95, 255, 255}, new int[]{255, 224, 0, 0});
        // 64 plus 32 gives 96 for the next network; 64 minus 32 gives 32 for the previous one.
        IPv4Address nextNetwork = new IPv4Address(new int[]{160, 96, 0, 0}, new int[]{255, 224, 0, 0});
        IPv4Address lastNetwork = new IPv4Address(new int[]{160, 32, 0, 0}, new int[]{255, 224, 0, 0});

        assertEquals(address.getNetworkAddress(), networkAddress);
        assertEquals(address.getLastAddress(), lastAddress);
        assertEquals(address.getFirstAddress(), firstAddress);
        assertEquals(address.getBroadcastAddress(), broadcastAddress);
        assertEquals(address.getNextNetwork(), nextNetwork);
        assertEquals(address.getPreviousNetwork(), lastNetwork);
    }
}
