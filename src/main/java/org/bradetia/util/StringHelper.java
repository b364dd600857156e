package org.bradetia.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Small string helpers used throughout the GUI.
 */
public final class StringHelper {

	/** the line separator of this platform */
	public static final String LINEFEED = System.lineSeparator();

	private StringHelper() {
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isNullOrEmpty(s);
	}

	/** @return true if both are null or both are equal texts */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return two blanks for each indentation level, used to indent log output of nested structures
	 */
	public static String indent(int level) {
		return StringUtils.repeat("  ", Math.max(0, level));
	}

	/**
	 * @return s without the given suffix, or s unchanged if it does not end with it
	 */
	public static String stripSuffix(String s, String suffix) {
		return StringUtils.removeEnd(s, suffix);
	}

	public static String toFirstCharLowerCase(String s) {
		return StringUtils.uncapitalize(s);
	}

	public static String toFirstCharUpperCase(String s) {
		return StringUtils.capitalize(s);
	}

	/**
	 * Splits a camel case name at its upper case letters and joins the segments with the separator,
	 * e.g. ("zoomToFit", " ", true) gives "zoom to fit".
	 *
	 * @param lowerCase if true, every segment is put to lower case
	 */
	public static String toSegmentedCamelCase(String camelCase, String separator, boolean lowerCase) {
		if (isNullOrEmpty(camelCase)) {
			return camelCase;
		}
		String[] segments = StringUtils.splitByCharacterTypeCamelCase(camelCase);
		StringBuilder result = new StringBuilder();
		for (String segment : segments) {
			if (result.length() > 0) {
				result.append(separator);
			}
			result.append(lowerCase ? segment.toLowerCase() : segment);
		}
		return result.toString();
	}
}
