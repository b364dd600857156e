/*
 * Paint application enumeration on EnumBase; its tokens array is empty and it declares no
 * constants.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class PaintApplicationType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public PaintApplicationType() {
	}

	public PaintApplicationType(String value) {
		super(value);
	}
}
