package org.bradetia.appfw.plugin.projectTree.framework;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ProjectTreeLauncher#decodeString}.
 */
public class B {
	public static String K(Object s) { return ProjectTreeLauncher.decodeString(s); }
}
