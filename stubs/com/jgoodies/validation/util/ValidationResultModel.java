// Stand-in for JGoodies Validation 1.x's util.ValidationResultModel (not in the served validation 2.0.0): only the members this project calls.
package com.jgoodies.validation.util;

import com.jgoodies.validation.ValidationResult;

/** The 1.x name of 2.0.0's com.jgoodies.validation.ValidationResultModel, with the 1.x setter. */
public interface ValidationResultModel extends com.jgoodies.validation.ValidationResultModel {

	void setValidationResult(ValidationResult result);
}
