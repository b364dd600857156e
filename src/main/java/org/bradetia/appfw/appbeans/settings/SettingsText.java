package org.bradetia.appfw.appbeans.settings;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link StringTokens#unscramble}.
 */
public class SettingsText {
	public static String unscramble(Object s) { return StringTokens.unscramble(s); }
}
