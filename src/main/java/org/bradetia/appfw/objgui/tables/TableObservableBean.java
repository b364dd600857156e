package org.bradetia.appfw.objgui.tables;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ObservableBean#unscramble}.
 */
public class TableObservableBean {
	public static String unscramble(Object s) { return ObservableBean.unscramble(s); }
}
