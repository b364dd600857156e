package org.bradetia.appfw.security.support;

import org.bradetia.appfw.objgui.tables.ObservableBean;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ObservableBean#decode}.
 */
public class SecurityStrings {
	public static String decode(Object s) { return ObservableBean.decode(s); }
	public static String decodeString(Object s) { return ObservableBean.decode(s); }
}
