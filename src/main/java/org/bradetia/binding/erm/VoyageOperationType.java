/*
 * EnumBase type with an empty tokens array and no named constants; values are passed as strings.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class VoyageOperationType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public VoyageOperationType() {
	}

	public VoyageOperationType(String value) {
		super(value);
	}
}
