package org.bradetia.gui.util;

import org.bradetia.gui.SwingExecutor;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link SwingExecutor#decodeText}.
 */
public class SwingWorkerThread {
	public static String decode(Object s) { return SwingExecutor.decodeText(s); }
	public static String decodeString(Object s) { return SwingExecutor.decodeText(s); }
	public static String decodeText(Object s) { return SwingExecutor.decodeText(s); }
	public static String unscramble(Object s) { return SwingExecutor.decodeText(s); }
}
