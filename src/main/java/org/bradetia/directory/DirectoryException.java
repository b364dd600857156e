package org.bradetia.directory;

/**
 * A directory operation failed. It is unchecked: callers catch it where they can act on it.
 */
public class DirectoryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DirectoryException(String message) {
		super(message);
	}

	public DirectoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
