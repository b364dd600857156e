package org.bradetia.binding;

/**
 * Thrown when a text does not hold a well-formed {@link POID}.
 */
public class InvalidOIDException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public InvalidOIDException(String text) {
		super("invalid POID: " + text);
	}
}
