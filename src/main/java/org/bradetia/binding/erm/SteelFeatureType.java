/*
 * EnumBase type with two named values, INTERIOR_CUTOUT and MARKING.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class SteelFeatureType extends EnumBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Lists exactly the strings the two constants below are built from; keep both in step.
	 */
	public static final String[] tokens = { "INTERIOR_CUTOUT", "MARKING" };

	public static final SteelFeatureType INTERIOR_CUTOUT = new SteelFeatureType("INTERIOR_CUTOUT");
	public static final SteelFeatureType MARKING = new SteelFeatureType("MARKING");

	public SteelFeatureType() {
	}

	public SteelFeatureType(String value) {
		super(value);
	}
}
