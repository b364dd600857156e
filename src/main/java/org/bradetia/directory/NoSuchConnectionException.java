package org.bradetia.directory;

/**
 * The connection manager holds no connection of the kind asked for.
 */
public class NoSuchConnectionException extends DirectoryException {

	private static final long serialVersionUID = 1L;

	public NoSuchConnectionException(String message) {
		super(message);
	}
}
