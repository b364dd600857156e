package org.bradetia.gui.actions;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ToggleEvent#decode}.
 */
public class ActionStrings {
	public static String decode(Object s) { return ToggleEvent.decode(s); }
}
