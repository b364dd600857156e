/*
 * EnumBase type with a single named value, GANTRY_CRANE.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class TransportationEquipmentType extends EnumBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the one string the GANTRY_CRANE constant is built from; keep it in step with the
	 * constants.
	 */
	public static final String[] tokens = { "GANTRY_CRANE" };

	public static final TransportationEquipmentType GANTRY_CRANE = new TransportationEquipmentType("GANTRY_CRANE");

	public TransportationEquipmentType() {
	}

	public TransportationEquipmentType(String value) {
		super(value);
	}
}
