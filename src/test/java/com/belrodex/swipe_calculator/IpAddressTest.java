/*
 * Checks IPv4 and IPv6 subnet arithmetic: network, broadcast and host range, address class, and
 * neighbouring networks with carry and borrow. For IPv6 it also checks short notation, rejection
 * of bad groups and clamping of the prefix.
 */
package com.belrodex.swipe_calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class IpAddressTest {

    @Test
    public void ipv4NetworkBroadcastAndClass() {
        IPv4Address address = IPv4Address.Parse("10.1.2.3", "255.255.255.0");
        assertEquals("10.1.2.0", address.getNetworkAddress().toString());
        assertEquals("10.1.2.255", address.getBroadcastAddress().toString());
        assertEquals("10.1.2.1", address.getFirstAddress().toString());
        assertEquals("10.1.2.254", address.getLastAddress().toString());
        assertEquals("0.0.0.255", address.getWildcardMask().getSubnetMask());
        assertEquals(IpAddressClass.A, address.getAddressClass());
        assertEquals(IpAddressClass.C, IPv4Address.Parse("192.168.0.1", "255.255.255.0").getAddressClass());
        assertEquals(IpAddressClass.LOOPBACK, IPv4Address.Parse("127.0.0.1", "255.0.0.0").getAddressClass());
        assertEquals(IpAddressClass.RESEARCH, IPv4Address.Parse("240.0.0.1", "255.0.0.0").getAddressClass());

        // A /31 or /32 has no separate host range.
        IPv4Address pair = IPv4Address.Parse("10.0.0.5", "255.255.255.254");
        assertEquals("10.0.0.4", pair.getFirstAddress().toString());
        assertEquals("10.0.0.5", pair.getLastAddress().toString());
    }

    @Test
    public void ipv4NeighbourNetworksCarryAcrossOctets() {
        IPv4Address address = IPv4Address.Parse("10.0.255.200", "255.255.255.128");
        assertEquals("10.1.0.0", address.getNextNetwork().toString());
        assertEquals("10.0.255.0", address.getPreviousNetwork().toString());
        assertEquals("9.255.255.128", IPv4Address.Parse("10.0.0.1", "255.255.255.128").getPreviousNetwork().toString());
    }

    @Test
    public void ipv6ShortNotationExpands() {
        // Each of the eight 16-bit groups is one int, and :: stands for as many zero groups as are
        // needed to reach eight.
        assertArrayEquals(new int[8], new IPv6Address("::", 64).getAddressOctets());
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 0, 1}, new IPv6Address("::1", 64).getAddressOctets());
        assertArrayEquals(new int[]{0xfe80, 0, 0, 0, 0, 0, 0, 0}, new IPv6Address("fe80::", 64).getAddressOctets());
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 2}, new IPv6Address("1::2", 64).getAddressOctets());
        assertEquals("0001:0000:0000:0000:0000:0000:0000:0002", new IPv6Address("1::2", 64).getAddressOnlyString());
    }

    @Test
    public void ipv6RejectsBadBlocksAndClampsThePrefix() {
        // The group 12345 needs more than 16 bits, and zz is not hexadecimal.
        for (String bad : new String[]{"12345::1", "1::zz"}) {
            try {
                new IPv6Address(bad, 64);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // The IPv6 page shows this as an error on the address field.
            }
        }
        assertEquals(128, new IPv6Address("::1", 200).getSlashNotation());
        assertEquals(0, new IPv6Address("::1", -3).getSlashNotation());
    }

    @Test
    public void ipv6NetworksFollowThePrefixAndCarry() {
        IPv6Address address = new IPv6Address("2001:db8:abcd:ffff::1", 20);
        // Prefix 20 covers the whole first group and the top 4 bits of the second, so 0db8 masks
        // to 0000 and the next network adds 0x1000 to that group.
        assertArrayEquals(new int[]{0xffff, 0xf000, 0, 0, 0, 0, 0, 0}, address.getNetworkMask());
        assertEquals("2001:0000:0000:0000:0000:0000:0000:0000/20", address.getNetworkAddress().toString());
        assertEquals("2001:1000:0000:0000:0000:0000:0000:0000/20", address.getNextNetwork().toString());

        IPv6Address lastOfBlock = new IPv6Address("1:ffff::", 32);
        // In the second group, ffff plus one overflows and carries into the first group, while
        // ffff minus one gives fffe; converting to lower case lets either hex case match.
        assertEquals("0002:0000:0000:0000:0000:0000:0000:0000/32", lastOfBlock.getNextNetwork().toString());
        assertEquals("0001:fffe:0000:0000:0000:0000:0000:0000/32", lastOfBlock.getPreviousNetwork().toString().toLowerCase());
    }
}
