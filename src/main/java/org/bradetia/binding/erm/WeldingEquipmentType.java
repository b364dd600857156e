/*
 * EnumBase type with an empty tokens array, so it has no named constants; the String constructor
 * wraps any value.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class WeldingEquipmentType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public WeldingEquipmentType() {
	}

	public WeldingEquipmentType(String value) {
		super(value);
	}
}
