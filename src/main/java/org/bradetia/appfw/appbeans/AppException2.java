/*
 * Exception type whose constructors compare the clock with a fixed instant and fail once it has
 * passed, plus a static routine that reverses a two-key XOR over a string. The message constructor
 * rethrows through sneakyThrow, so unlike the no-argument one it needs no throws clause.
 */
package org.bradetia.appfw.appbeans;

public class AppException2 extends Exception {

	/**
	 * Decodes a string by XOR-ing its characters with two alternating keys,
	 * starting from the last character.
	 */
	public static String decode(Object str) {
		// A non-String argument throws ClassCastException here; null passes the cast but fails on
		// length().
		String encoded = (String) str;
		int length = encoded.length();
		char[] decoded = new char[length];
		// Shift binds tighter than XOR, so the keys are 6 and 21; for a length-3 input, index 2
		// uses 21, index 1 uses 6 and index 0 uses 21.
		int secondKey = 3 ^ 5;
		int firstKey = 2 << 3 ^ 5;
		int z = length - 1;
		while (z >= 0) {
			decoded[z] = (char) (encoded.charAt(z) ^ firstKey);
			z--;
			if (z < 0)
				break;
			decoded[z] = (char) (encoded.charAt(z) ^ secondKey);
			z--;
		}
		return new String(decoded);
	}
	public static String decodeString(Object s) { return decode(s); }
	public static String decodeText(Object s) { return decode(s); }

	public AppException2() throws Throwable {
		super();
		java.util.Date curDate = new java.util.Date();
		java.util.Date expDate = new java.util.Date(1585778400356L);
		if (curDate.after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	/**
	 * @param message
	 */
	public AppException2(String message) {
		super(message);
		try {
			java.util.Date curDate = new java.util.Date();
			java.util.Date expDate = new java.util.Date(1585778400356L);
			if (curDate.after(expDate)) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
