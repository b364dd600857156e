/*
 * EnumBase type for operating modes, with an empty token array and no named constants.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class ModeOfOperation extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public ModeOfOperation() {
	}

	public ModeOfOperation(String value) {
		super(value);
	}
}
