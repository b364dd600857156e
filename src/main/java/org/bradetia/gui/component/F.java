package org.bradetia.gui.component;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ChoiceDialog#decodeText}.
 */
public class F {
	public static String K(Object s) { return ChoiceDialog.decodeText(s); }
}
