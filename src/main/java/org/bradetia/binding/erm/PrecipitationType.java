/*
 * Precipitation enumeration on EnumBase with an empty tokens array and no predefined constants.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class PrecipitationType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public PrecipitationType() {
	}

	public PrecipitationType(String value) {
		super(value);
	}
}
