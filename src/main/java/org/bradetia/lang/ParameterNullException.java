package org.bradetia.lang;

/**
 * Thrown when a method receives null for a parameter that must be set.
 */
public class ParameterNullException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	public ParameterNullException(String parameterName) {
		super(parameterName);
	}
}
