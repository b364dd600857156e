/*
 * Enumerated approval type on EnumBase; its token list is empty and it defines no constants.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class HeavyCargoApprovalType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public HeavyCargoApprovalType() {
	}

	public HeavyCargoApprovalType(String value) {
		super(value);
	}
}
