// Stand-in for JGoodies Validation 1.x's ValidationCapable (not in the served validation 2.0.0): only the members this project calls.
package com.jgoodies.validation;

import com.jgoodies.validation.util.ValidationResultModel;

/** An object that validates itself (2.0.0's Validatable) and keeps its last result in a model. */
public interface ValidationCapable extends Validatable {

	ValidationResultModel getValidationResultModel();
}
