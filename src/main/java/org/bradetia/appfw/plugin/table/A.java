package org.bradetia.appfw.plugin.table;

import org.bradetia.appfw.views.propertytable.ValueFormatter;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ValueFormatter#decodeString}.
 */
public class A {
	public static String K(Object s) { return ValueFormatter.decodeString(s); }
}
