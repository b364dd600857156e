package org.bradetia.appfw.plugin.misc;

import org.bradetia.appfw.plugin.MessageBundle;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link MessageBundle#unscramble}.
 */
public class PluginStrings {
	public static String decode(Object s) { return MessageBundle.unscramble(s); }
}
