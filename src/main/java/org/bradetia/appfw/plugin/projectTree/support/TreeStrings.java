package org.bradetia.appfw.plugin.projectTree.support;

import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ProjectTreeLauncher#decodeString}.
 */
public class TreeStrings {
	public static String decode(Object s) { return ProjectTreeLauncher.decodeString(s); }
}
