// Stand-in for JGoodies Validation 1.x's util.DefaultValidationResultModel: the served validation 2.0.0 holds a class of
// this name that lacks the 1.x interface and setter; this one keeps 2.0.0's members and adds them.
package com.jgoodies.validation.util;

import java.util.Objects;

import com.jgoodies.validation.ValidationResult;

/** Holds a validation result and fires 2.0.0's property changes (via AbstractValidationResultModel) when it changes. */
public class DefaultValidationResultModel extends AbstractValidationResultModel implements ValidationResultModel {

	private ValidationResult result = ValidationResult.EMPTY;

	public final ValidationResult getResult() {
		return result;
	}

	public void setResult(ValidationResult newResult) {
		ValidationResult oldResult = result;
		result = Objects.requireNonNull(newResult);
		firePropertyChanges(oldResult, newResult);
	}

	public void setValidationResult(ValidationResult newResult) {
		setResult(newResult);
	}
}
