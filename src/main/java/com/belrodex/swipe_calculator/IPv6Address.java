package com.belrodex.swipe_calculator;

import java.util.Arrays;

/**
 * Always holds eight 16-bit blocks, and the prefix length is clamped to 0..128 whenever it is set.
 */
public class IPv6Address implements IpAddress<IPv6Address> {
	int[] addressOctets;
	int[] networkMask;
	int slashNotation;
	
	public IPv6Address(int[] addressOctets, int slashNotation){
		this.setAddressOctets(addressOctets);
		this.setSlashNotation(slashNotation);
	}
	
	public IPv6Address(String address, int slashNotation) throws IllegalArgumentException {
		
		if (address == null){
			throw new IllegalArgumentException("address cannot be null");
		}
		
		// Expansion must come before the split, so that '::' turns into explicit zero blocks
		// instead of empty strings.
		address = expandShortNotation(address);
		
		try {
			// A NumberFormatException from parsing is rethrown as IllegalArgumentException, the
			// only exception this constructor declares.
			int[] addressOctets = Util.Int.parseArray(address.split(":"));
			setAddressOctets(addressOctets);
		} catch (NumberFormatException ex){
			throw new IllegalArgumentException("address must be a valid IP version 6 address.", ex);
		}
		
		setSlashNotation(slashNotation);
	}

	@Override
	public boolean equals(Object o) {
		boolean result;
		if (o != null && o instanceof IPv6Address){
			IPv6Address other = (IPv6Address)o;
			// Equality compares blocks and prefix length only. The mask is derived from the
			// prefix.
			result = Arrays.equals(other.addressOctets, addressOctets) && other.slashNotation == slashNotation;	
		} else {
			result = super.equals(o);
		}
		return result;
		
	}
	
	/**
	 * Expands a string in short notation, such that the '::'s have been replaced with a corresponding
	 * number of zeros, without changing zeros that were already present.
	 * 
	 * This makes dealing with an IP address in IPv6 much more manageable.
	 * 
	 * @param string
	 * @return A string of an IPv6 address in short notation with putative '::'s changed to zeros.
	 */
	private static String expandShortNotation(String string){
		if (string.contains("::")){
			if (string.equals("::")){
				// Return a full length IP address of all zeros.
				string = Util.String.generateString("0", 8, ":");
			} else {
				int numberOfColons = Util.String.countOccurrences(string, ':');
				
				// We either have a double colon at the start, in the middle, or at the end.
				if (string.startsWith("::")){
					// Need 9 because we are bappending 1 extra colon because we started with two colons.
					int occurrencesOfZero = 9 - numberOfColons;
					
					// For example, "::1" has 2 colons, so 7 copies of "0:" replace "::", giving
					// 0:0:0:0:0:0:0:1.
					string = string.replace("::", Util.String.generateString("0:", occurrencesOfZero, ""));
				} else if (string.endsWith("::")){
					// Same as before but we started with two colons (at the end).
					int occurrencesOfZero = 9 - numberOfColons;
					
					// Since the double colon is at the end, we need an extra colon before we
					// generate our string of zeroes.
					string = string.replace("::", ":" + Util.String.generateString("0:", occurrencesOfZero, ""));
				} else {
					// We have a double colon somewhere in the middle.
					int occurrencesOfZero = 8 - numberOfColons;
					// For example, "1::2" has 2 colons, so 6 zeros go in, giving 1:0:0:0:0:0:0:2.
					string = string.replace("::", ":" + Util.String.generateString("0:", occurrencesOfZero, ""));
				}
			}
		}
		
		return string;	
	}
	
	/**
	 * Gets an array of ordered address octets; otherwise known as the address blocks of this IPv6 address.
	 * In context, these represent the unrounded rows of binary in an IPv6 address.
	 * @return An integer array <code>x</code>, where each value <code>x[i]</code> represents an IP octet.
	 * @see #setAddressOctets(int[])
	 */
	public int[] getAddressOctets() {
		return addressOctets.clone();
	}
	
	/**
	 * Sets the address octets for this IPv6 address. For all octets with an index greater than the number
	 * of octets in the given array, the address is extrapolated with zeroes. If the array has a length of zero, all
	 * octets will be set to zero.
	 * 
	 * For example, ::1 translates to 
	 * {
	 * 	0, 0, 0, 0, 0, 0, 0, 1
	 * };
	 * @param addressOctets An <code>int</code> array representing some or all address octets.
	 * @see #getAddressOctets()
	 * @throws An IllegalArgumentException if any given octet is greater than 0xFFFF
	 */
	public void setAddressOctets(int[] addressOctets) throws IllegalArgumentException {
		// Always allocates eight blocks and zero-fills any the caller omits. Only values above
		// 0xFFFF are rejected.
		this.addressOctets = new int[8];
		
		for (int i = 0; i < 8; i++){
			if (i < addressOctets.length){
				if (addressOctets[i] > 0xffff){
					throw new IllegalArgumentException("Each given octet must be between 0 and FFFF");
				}
				
				this.addressOctets[i] = addressOctets[i];
			} else { 
				this.addressOctets[i] = 0;
			}
		}
	}

	/**
	 * Gets the network mask as an array of eight 16-bit blocks.
	 * @return An <code>int</code> array of eight blocks, where the leading bits set to 1
	 * make up the network prefix.
	 */
	public int[] getNetworkMask() {
		return networkMask.clone();
	}

	/**
	 * Get the number of network bits defined in this IPv6 address's network prefix;
	 * otherwise known as the slash value; also known as the "Slash Notation" from which its name
	 * is derived.
	 * @return An <code>int</code> representing the length of the prefix.
	 * @see #setSlashNotation(int)
	 */
	public int getSlashNotation() {
		return slashNotation;
	}

	/**
	 * Sets the number of network bits defined in this IPv6 address's network prefix;
	 * otherwise known as the slash value; also known as the "Slash Notation" from which its name
	 * is derived.
	 * @param slashNotation
	 * @see #getSlashNotation()
	 */
	public void setSlashNotation(int slashNotation) {
		this.slashNotation = slashNotation;
		// The mask is rebuilt on every prefix change. Because clamping happens there, the stored
		// prefix can differ from the argument.
		recalculateMask();
	}
	
	/**
	 * Clamps the slash notation to 0..128 and recalculates the network mask from it.
	 */
	private void recalculateMask(){
		networkMask = new int[8];
		
		if (slashNotation > 128){
			slashNotation = 128;
		} else if (slashNotation < 0){
			slashNotation = 0;
		}
		
		int routingBits = slashNotation;
		
		int i = 0;
		
		// Fills whole blocks first, then a partial one. For example, /20 gives FFFF, then 0xFFFF
		// << 12 & 0xFFFF = F000, with the rest 0.
		while (routingBits > 0){
			if (routingBits >= 16){
				networkMask[i] = 0xFFFF;
				routingBits -= 16;				
			} else {
				networkMask[i] = ((0xFFFF << (Math.abs(routingBits - 16))) & 0xFFFF);
				routingBits = 0;
			}
			
			i++;
		}
	}
	
	/**
	 * Returns the network address of the subnet that this IPv6 address is a part of.
	 * @return
	 */
	public IPv6Address getNetworkAddress(){
		int[] result = new int[8];
		for (int i = 0; i < addressOctets.length; i++){
			result[i] = addressOctets[i] & networkMask[i];
		}
		return new IPv6Address(result, slashNotation);
	}
	
	public IPv6Address getFirstAddress(){
		IPv6Address subnetAddress = getNetworkAddress();
		
		if (subnetAddress.slashNotation < 128){
			// A /128 is a single address, so nothing is added. Below 128 the masked last bit is 0,
			// so +1 cannot exceed 0xFFFF.
			subnetAddress.addressOctets[7] += 1;
		}
		
		// Re-wrapping passes the changed blocks back through the setters, which rebuilds the mask.
		return new IPv6Address(subnetAddress.addressOctets, subnetAddress.slashNotation);
	}
	
	public IPv6Address getLastAddress(){
		IPv6Address subnetAddress = getNetworkAddress();
		int[] addressOctets = subnetAddress.addressOctets;
		for (int i = 0; i < addressOctets.length; i++){
			// ORs in the host bits. For example, with /64 the last four blocks become FFFF.
			addressOctets[i] |= subnetAddress.networkMask[i] ^ 0xFFFF; 
		}
		return new IPv6Address(subnetAddress.addressOctets, subnetAddress.slashNotation);
	}
	
	public IPv6Address getNextNetwork(){
		IPv6Address networkAddress = getNetworkAddress();
		int slashNotation = networkAddress.slashNotation;
		
		// Adds one network-sized step to the block that holds the last prefix bit. /20 adds 2^12 =
		// 0x1000 to block 1. /64 adds 1 to block 3, and /128 adds 1 to block 7.
		int currentNetworkOctet = (slashNotation - 1) / 16;
		int add = (int)(Math.pow(2, 15 - (slashNotation - 1) % 16));
		
		networkAddress.addressOctets[currentNetworkOctet] += add;
		
		networkAddress.normalize();
		
		return new IPv6Address(networkAddress.addressOctets, networkAddress.slashNotation);
	}
	
	/**
	 * Carries from right to left. A block of 65536 becomes 0 and adds 1 to the block on its left.
	 * A negative block borrows 1 from the block on its left.
	 */
	private void normalize(){
		int[] normalized = addressOctets.clone();
		int rollover = 0;
		
		for (int i = normalized.length - 1; i >= 0; i--){
			if (rollover != 0){
				normalized[i] += rollover;
				rollover = 0;
			}
			if (normalized[i] > 0xFFFF){
				rollover = normalized[i] / 0xFFFF;
				normalized[i] = normalized[i] - ((0xFFFF * rollover) + 1);
			}
			else if (normalized[i] < 0){
				rollover = -1;
				normalized[i] = networkMask[i] & 0xFFFF;
			}
		}
		
		addressOctets = normalized;
	}
	
	public IPv6Address getPreviousNetwork(){
		IPv6Address networkAddress = getNetworkAddress();
		int slashNotation = networkAddress.slashNotation;
		
		int currentNetworkOctet = (slashNotation - 1) / 16;
		// For example, /20 gives rem 12 and subtracts 0x1000 from block 1.
		int rem = 15 - (slashNotation - 1) % 16;
		int sub = (int)(Math.pow(2, rem));
		
		networkAddress.addressOctets[currentNetworkOctet] -= sub;
		
		networkAddress.normalize();

		return new IPv6Address(networkAddress.addressOctets, networkAddress.slashNotation);
	}
	
	public IPv6Address getWildcardMask(){
		// TODO: Implement this.
		return null;
	}
	
	/**
	 * Gets only the IPv6 address octets as a string without the slash notation included.
	 * @return
	 */
	public String getAddressOnlyString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < addressOctets.length; i++){
			
			// Each block is lowercase, zero-padded to four hex digits, with no prefix suffix. For
			// example, ::1 gives 0000:0000:0000:0000:0000:0000:0000:0001.
			builder.append(String.format("%04x", addressOctets[i]));
			
			// If there are more elements and we are not on the last index
			// (remember, a non empty array has no incides @ -1) then
			// append a colon.
			if (!(i + 1 >= addressOctets.length)){
				builder.append(':');
			}
		}
		
		return builder.toString();
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < addressOctets.length; i++){
			
			// Uppercase is used here, unlike getAddressOnlyString, and the clamped prefix is
			// appended after the blocks.
			builder.append(String.format("%04X", addressOctets[i]));
			
			// If there are more elements and we are not on the last index
			// (remember, a non empty array has no incides @ -1) then
			// append a colon.
			if (!(i + 1 >= addressOctets.length)){
				builder.append(':');
			}
		}
		builder.append(String.format("/%s", slashNotation));
		
		return builder.toString();
	}

}
