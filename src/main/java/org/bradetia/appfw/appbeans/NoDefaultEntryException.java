package org.bradetia.appfw.appbeans;

/**
 * Thrown when no default application frame is registered with the {@link AppEventController}.
 */
public class NoDefaultEntryException extends AppFrameNotFoundException {
	private static final long serialVersionUID = 1L;

	public NoDefaultEntryException(String message) {
		super(message);
	}
}
