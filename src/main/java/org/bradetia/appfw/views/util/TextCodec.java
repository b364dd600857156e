package org.bradetia.appfw.views.util;

import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link TreeModelEventDispatcher#decodeText}.
 */
public class TextCodec {
	public static String decode(Object s) { return TreeModelEventDispatcher.decodeText(s); }
}
