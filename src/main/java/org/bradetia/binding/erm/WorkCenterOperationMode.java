/*
 * EnumBase type with an empty tokens array, so it has no named constants; the String constructor
 * wraps any value.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class WorkCenterOperationMode extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public WorkCenterOperationMode() {
	}

	public WorkCenterOperationMode(String value) {
		super(value);
	}
}
