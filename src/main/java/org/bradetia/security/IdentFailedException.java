package org.bradetia.security;

/**
 * A user could not be identified.
 */
public class IdentFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IdentFailedException(String message) {
		super(message);
	}
}
