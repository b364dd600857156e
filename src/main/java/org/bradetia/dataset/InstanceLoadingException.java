package org.bradetia.dataset;

/**
 * Thrown when data cannot be imported into a repository.
 */
public class InstanceLoadingException extends Exception {
	private static final long serialVersionUID = 1L;

	public InstanceLoadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
