/*
 * Holds an IPv4 address and its subnet mask as octet arrays and derives subnet facts by bitwise
 * math on each octet: network and broadcast addresses, first and last hosts, neighbouring
 * networks, wildcard mask and address class. Every derived address is a new object. The public
 * constructor clones its arrays, so add can change the last octet of a copy, and getNormalized
 * then carries any overflow or borrow into the higher octets.
 */
package com.belrodex.swipe_calculator;

import java.util.Arrays;

public class IPv4Address implements IpAddress<IPv4Address> {
	int[] ip;
	int[] subnet;
	
	private IPv4Address() {
	}
	
	public IPv4Address(int[] ip, int[] subnet){
		this.ip = ip.clone();
		this.subnet = subnet.clone();
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result;
		if (o != null && o instanceof IPv4Address){
			IPv4Address other = (IPv4Address)o;
			result = Arrays.equals(subnet, other.subnet) && Arrays.equals(ip, other.ip);
		} else {
			result = super.equals(o);
		}
		
		return result;
	}
	
	/**
	 * Splits each dotted string into integers with no range or count checks; a part that is not a
	 * number throws NumberFormatException.
	 */
	public static IPv4Address Parse(String ip, String subnet){
		IPv4Address address = new IPv4Address();
		address.ip = parseBytes(ip);
		address.subnet = parseBytes(subnet);
		
		return address;
	}
	
	private static int[] parseBytes(String ip){
		String[] splitIp = ip.split("\\.");
		int[] bytes = new int[splitIp.length];
		for (int i = 0; i < bytes.length; i++){
			bytes[i] = Integer.parseInt(splitIp[i]);
		}
		return bytes;
	}
	
	private int[] getNormalized(int[] ip){
		int[] bytes = ip.clone();
		int prev = 0;
		
		for (int i = bytes.length - 1; i >= 0; i--){
			if (prev != 0){
				bytes[i] += prev;
				prev = 0;
			}
			if (bytes[i] > 255){
				prev = bytes[i] / 255;
				bytes[i] = bytes[i] - ((255 * prev) + 1);
			}
			else if (bytes[i] < 0){
				prev = bytes[i];
				bytes[i] = 255;
			}
		}
		
		return bytes;
	}
	
	public int[] getAddressOctets(){
		return ip.clone();
	}
	
	public String getIpAddress(){
		return String.format("%s.%s.%s.%s", ip[0], ip[1], ip[2], ip[3]);
	}
	
	public String getSubnetMask(){
		return String.format("%s.%s.%s.%s", subnet[0], subnet[1], subnet[2], subnet[3]);
	}
	
	public IPv4Address getNetworkAddress(){
		return new IPv4Address(new int[] {ip[0] & subnet[0], ip[1] & subnet[1], ip[2] & subnet[2], ip[3] & subnet[3]},
							   subnet
							   );
	}
	
	public IPv4Address getBroadcastAddress(){
		return new IPv4Address(new int[] {ip[0] | (subnet[0] ^ 255), ip[1] | (subnet[1] ^ 255), ip[2] | (subnet[2] ^ 255), ip[3] | (subnet[3] ^ 255)},
							   subnet
							   );
	}
	
	public IpAddressClass getAddressClass(){
		IpAddressClass result;
		
		// Only the first octet decides the class: 10 gives A, 172 gives B, 200 gives C, 127 gives
		// loopback, and 224 or above gives research.
		if (ip[0] == 127)
			result = IpAddressClass.LOOPBACK;
		else if (ip[0] <= 126)
			result = IpAddressClass.A;
		else if (ip[0] <= 191)
			result = IpAddressClass.B;
		else if (ip[0] <= 223)
			result = IpAddressClass.C;
		else
			result = IpAddressClass.RESEARCH;
		
		return result;
	}
	
	private IPv4Address add(int num){
		IPv4Address newAddress = new IPv4Address(ip, subnet);
		newAddress.ip[newAddress.ip.length - 1] += num;
		newAddress.ip = getNormalized(newAddress.ip);
		return newAddress;
	}
	
	@Override
	public IPv4Address getFirstAddress(){
		IPv4Address address = getNetworkAddress();
		// When the last mask octet is above 252, this step is skipped and the network address
		// itself is returned.
		if (subnet[3] <= 252)
			address = address.add(1);
		return address;
	}
	
	@Override
	public IPv4Address getLastAddress(){
		IPv4Address address = getBroadcastAddress();
		if (subnet[3] <= 252)
			address = address.add(-1);
		
		return address;
	}
	
	@Override
	public IPv4Address getNextNetwork(){
		return getBroadcastAddress().add(1);
	}
	
	@Override
	public IPv4Address getPreviousNetwork(){
		IPv4Address previousBroadcast = getNetworkAddress().add(-1);
		return previousBroadcast.getNetworkAddress();
	}
	
	@Override
	public IPv4Address getWildcardMask(){
		IPv4Address newAddress = new IPv4Address(ip, subnet);
		for (int i = 0; i < subnet.length ; i++){
			newAddress.subnet[i] = 255 - subnet[i];
		}
		return newAddress;
	}
	
	@Override
	public String toString(){
		return this.getIpAddress();
	}

	public int[] getSubnetOctets() {
		return subnet;
	}
}
