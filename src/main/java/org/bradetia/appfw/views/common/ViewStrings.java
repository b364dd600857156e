package org.bradetia.appfw.views.common;

import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link TreeModelEventDispatcher#decodeText}.
 */
public class ViewStrings {
	public static String decodeString(Object s) { return TreeModelEventDispatcher.decodeText(s); }
}
