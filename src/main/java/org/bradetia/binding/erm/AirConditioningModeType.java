/*
 * EnumBase subclass with an empty token array; both constructors defer to EnumBase, one handing it
 * the value string.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class AirConditioningModeType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public AirConditioningModeType() {
	}

	public AirConditioningModeType(String value) {
		super(value);
	}
}
