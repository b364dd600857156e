package org.bradetia.appfw.appbeans;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link AppException2#decode}.
 */
public class StringDecoder {
	public static String decode(Object s) { return AppException2.decode(s); }
	public static String decodeString(Object s) { return AppException2.decode(s); }
}
