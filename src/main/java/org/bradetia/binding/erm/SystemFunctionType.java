/*
 * EnumBase type with three named values: BULKHEAD, COLLISION_BULKHEAD and DECK.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class SystemFunctionType extends EnumBase {
	private static final long serialVersionUID = 1L;

	/**
	 * The strings the three constants below are built from, in the same order; a new constant
	 * needs its string added here as well.
	 */
	public static final String[] tokens = { "BULKHEAD", "COLLISION_BULKHEAD", "DECK" };

	public static final SystemFunctionType BULKHEAD = new SystemFunctionType("BULKHEAD");
	public static final SystemFunctionType COLLISION_BULKHEAD = new SystemFunctionType("COLLISION_BULKHEAD");
	public static final SystemFunctionType DECK = new SystemFunctionType("DECK");

	public SystemFunctionType() {
	}

	public SystemFunctionType(String value) {
		super(value);
	}
}
