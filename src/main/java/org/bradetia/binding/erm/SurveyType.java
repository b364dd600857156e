/*
 * EnumBase type whose tokens array is empty, so no named constants exist here.
 */
package org.bradetia.binding.erm;

import org.bradetia.lang.EnumBase;

public class SurveyType extends EnumBase {
	private static final long serialVersionUID = 1L;

	public static final String[] tokens = {};

	public SurveyType() {
	}

	public SurveyType(String value) {
		super(value);
	}
}
