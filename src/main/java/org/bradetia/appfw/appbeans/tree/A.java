package org.bradetia.appfw.appbeans.tree;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link TreeNodeWrapper#decode}.
 */
public class A {
	public static String K(Object s) { return TreeNodeWrapper.decode(s); }
}
