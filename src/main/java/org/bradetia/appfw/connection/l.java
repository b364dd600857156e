package org.bradetia.appfw.connection;

/**
 * Holds the string-decoding helper its callers name; hands on to {@link ProfileSet#xorChars}.
 */
public class l {
	public static String K(Object s) { return ProfileSet.xorChars(s); }
}
