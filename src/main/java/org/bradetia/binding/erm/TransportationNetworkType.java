/*
 * EnumBase type with five named values: AIR, INTERNAL, RAIL, ROAD and WATER, each built from its
 * own name.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class TransportationNetworkType extends EnumBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the strings of the five constants below, in the same alphabetical order. A new
	 * constant needs its string added here, in step with the constants.
	 */
	public static final String[] tokens = { "AIR", "INTERNAL", "RAIL", "ROAD", "WATER" };

	public static final TransportationNetworkType AIR = new TransportationNetworkType("AIR");
	public static final TransportationNetworkType INTERNAL = new TransportationNetworkType("INTERNAL");
	public static final TransportationNetworkType RAIL = new TransportationNetworkType("RAIL");
	public static final TransportationNetworkType ROAD = new TransportationNetworkType("ROAD");
	public static final TransportationNetworkType WATER = new TransportationNetworkType("WATER");

	public TransportationNetworkType() {
	}

	public TransportationNetworkType(String value) {
		super(value);
	}
}
