package com.belrodex.swipe_calculator;

/**
 * Subnet operations shared by IPv4 and IPv6. T is the implementing type, so each result keeps its
 * concrete class.
 */
public interface IpAddress<T extends IpAddress> {
	/**
	 * Returns a string representation of this IP address.
	 */
	public String toString();
	
	/**
	 * Returns an ip address representing the first address of this IP address's subnet.
	 * @return
	 */
	public T getFirstAddress();
	
	/**
	 * Returns an ip address representing the last address of this IP address's subnet.
	 * @return
	 */
	public T getLastAddress();
	
	/**
	 * Returns an IP address representing this IP addresses's network address.
	 * @return An IP address identifying the network that this IP address is a part of.
	 */
	public T getNetworkAddress();
	
	/**
	 * Returns an IP address representing the start of the next subnet.
	 * @return
	 */
	public T getNextNetwork();
	
	/**
	 * Returns an IP address representating the start of the previous subnet.
	 * @return
	 */
	public T getPreviousNetwork();
	
	/**
	 * Gets the wildcard mask for this IP address's subnet. This mask is equal to an
	 * equally long subnet mask with all bits inverted (0s <-> 1s).
	 * @return An IP address representing this IP's address inverted subnet mask.
	 */
	public T getWildcardMask();
}
