/*
 * Period enumeration on EnumBase that declares an empty tokens array and no constants.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class PeriodType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public PeriodType() {
	}

	public PeriodType(String value) {
		super(value);
	}
}
