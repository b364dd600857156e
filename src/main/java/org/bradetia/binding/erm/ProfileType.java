/*
 * EnumBase type whose tokens array is empty, so it defines no named constants; values arrive as
 * strings.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class ProfileType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public ProfileType() {
	}

	public ProfileType(String value) {
		super(value);
	}
}
