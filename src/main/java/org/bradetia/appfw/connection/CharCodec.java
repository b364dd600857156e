package org.bradetia.appfw.connection;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ProfileSet#xorChars}.
 */
public class CharCodec {
	public static String xorChars(Object s) { return ProfileSet.xorChars(s); }
}
