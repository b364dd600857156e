package org.bradetia.appfw.component.chart;

/**
 * Holds the string-decoding helpers its callers name; each hands on to {@link ChartDescriptor#decode}.
 */
public class ChartStrings {
	public static String decode(Object s) { return ChartDescriptor.decode(s); }
	public static String unscramble(Object s) { return ChartDescriptor.decode(s); }
}
