package org.bradetia.util.validation;

/**
 * Helpers for matching validation records to the attributes they concern.
 */
public final class ValidationProcessor {

	private ValidationProcessor() {
	}

	/**
	 * Tells if the attribute named in a validation record is the given attribute or equivalent to it:
	 * names are compared without case and without a leading '#' (derived attributes), and a record of
	 * a nested attribute ("contour.points" or "items[2]") concerns its enclosing attribute ("contour", "items").
	 */
	public static boolean matchEqvAttr(String recordAttributeName, String attributeName) {
		if (recordAttributeName == null || attributeName == null) {
			return false;
		}
		String rec = normalize(recordAttributeName);
		String attr = normalize(attributeName);
		if (rec.equals(attr)) {
			return true;
		}
		return rec.startsWith(attr) && (rec.charAt(attr.length()) == '.' || rec.charAt(attr.length()) == '[');
	}

	private static String normalize(String name) {
		String n = name.trim().toLowerCase();
		return n.startsWith("#") ? n.substring(1) : n;
	}
}
