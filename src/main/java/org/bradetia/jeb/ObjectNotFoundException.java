package org.bradetia.jeb;

/**
 * Thrown when an object asked for is not to be found.
 */
public class ObjectNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
