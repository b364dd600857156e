/*
 * EnumBase type whose tokens array is empty, so no named constants exist here.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class ValueType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public ValueType() {
	}

	public ValueType(String value) {
		super(value);
	}
}
