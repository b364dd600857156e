package org.bradetia.gui.component;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ChoiceDialog#decodeText}.
 */
public class ComponentStrings {
	public static String decode(Object s) { return ChoiceDialog.decodeText(s); }
	public static String decodeText(Object s) { return ChoiceDialog.decodeText(s); }
}
