package org.bradetia.dataset;

/**
 * Thrown when a dictionary schema cannot be loaded.
 */
public class DictionaryException extends Exception {
	private static final long serialVersionUID = 1L;

	public DictionaryException(String message, Throwable cause) {
		super(message, cause);
	}
}
