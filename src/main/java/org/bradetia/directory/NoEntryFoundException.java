package org.bradetia.directory;

/**
 * No entry has the name that was looked up.
 */
public class NoEntryFoundException extends DirectoryException {

	private static final long serialVersionUID = 1L;

	public NoEntryFoundException(String message) {
		super(message);
	}
}
