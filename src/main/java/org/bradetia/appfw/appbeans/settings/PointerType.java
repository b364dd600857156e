package org.bradetia.appfw.appbeans.settings;

/**
 * Thrown when a configuration entry cannot be read; also holds the string-decoding helper its callers name.
 */
public class PointerType extends Exception {
	private static final long serialVersionUID = 1L;

	public PointerType(String message) {
		super(message);
	}

	public static String initProps(Object s) { return StringTokens.unscramble(s); }
}
