package org.bradetia.appfw.appbeans;

/**
 * Thrown when no {@link MainWindow} has been made yet.
 */
public class MainWindowException extends AppException2 {
	private static final long serialVersionUID = 1L;

	public MainWindowException(String message) {
		super(message);
	}
}
