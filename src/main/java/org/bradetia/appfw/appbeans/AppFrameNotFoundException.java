package org.bradetia.appfw.appbeans;

/**
 * Thrown when no application frame is registered with the {@link AppEventController}.
 */
public class AppFrameNotFoundException extends AppException2 {
	private static final long serialVersionUID = 1L;

	public AppFrameNotFoundException(String message) {
		super(message);
	}
}
