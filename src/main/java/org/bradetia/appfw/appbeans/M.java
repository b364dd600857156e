package org.bradetia.appfw.appbeans;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link AppException2#decode}.
 */
public class M {
	public static String K(Object s) { return AppException2.decode(s); }
}
