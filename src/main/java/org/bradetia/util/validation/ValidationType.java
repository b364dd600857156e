package org.bradetia.util.validation;

/**
 * How a value that is set is validated.
 */
public enum ValidationType {
	/** the value is set unchecked */
	noValidation,
	/** the value is validated, and a violation throws a veto with the validation report */
	throwException,
	/** the value is set even though it is known to violate a rule */
	forceSetting
}
