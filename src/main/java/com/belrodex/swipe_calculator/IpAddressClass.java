/*
 * IPv4 address classes; toString gives readable text for loopback and research, and the constant
 * name otherwise.
 */
package com.belrodex.swipe_calculator;

public enum IpAddressClass {
	A, B, C, LOOPBACK, RESEARCH;
	
	@Override
	public String toString(){
		String result = super.toString();
		
		if (this == RESEARCH)
			result = "Reserved For Research";
		else if (this == LOOPBACK)
			result = "Loopback Address, Class B";
		
		return result;
	}
}
