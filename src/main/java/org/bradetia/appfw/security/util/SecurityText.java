package org.bradetia.appfw.security.util;

import org.bradetia.appfw.objgui.tables.ObservableBean;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ObservableBean#decode}.
 */
public class SecurityText {
	public static String decode(Object s) { return ObservableBean.decode(s); }
}
