package org.bradetia.util.filter;

/**
 * Thrown when a filter cannot tell whether an object passes it.
 */
public class FilterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FilterException(String message, Throwable cause) {
		super(message, cause);
	}
}
