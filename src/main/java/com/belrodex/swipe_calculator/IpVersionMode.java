/*
 * Two IP versions, each paired with a fixed value, 0 or 1.
 */
package com.belrodex.swipe_calculator;

public enum IpVersionMode {
	IPv4 (0),  IPv6 (1);
	
	int value;
	
	private IpVersionMode(int v){
		value = v;
	}
	
	public int getValue() {
		return value;
	}
}
