package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

/**
 * Enumerated plate type on EnumBase; BRACKET_PLATE is both its only token and its only predefined
 * constant instance.
 */
public class PlateType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = { "BRACKET_PLATE" };

	public static final PlateType BRACKET_PLATE = new PlateType("BRACKET_PLATE");

	public PlateType() {
	}

	public PlateType(String value) {
		super(value);
	}
}
