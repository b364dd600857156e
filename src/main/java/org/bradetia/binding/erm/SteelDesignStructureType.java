/*
 * EnumBase type with two named values, BLOCK and PANEL, each built from the matching string.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class SteelDesignStructureType extends EnumBase {
	private static final long serialVersionUID = 1L;

	/**
	 * The same strings the constants below are built from; adding a constant means adding its
	 * string here too.
	 */
	public static final String[] tokens = { "BLOCK", "PANEL" };

	public static final SteelDesignStructureType BLOCK = new SteelDesignStructureType("BLOCK");
	public static final SteelDesignStructureType PANEL = new SteelDesignStructureType("PANEL");

	public SteelDesignStructureType() {
	}

	public SteelDesignStructureType(String value) {
		super(value);
	}
}
