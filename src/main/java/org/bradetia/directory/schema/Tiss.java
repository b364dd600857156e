package org.bradetia.directory.schema;

/**
 * Builds LDAP search filters over the attributes of information objects.
 */
public final class Tiss {

	private Tiss() {
	}

	/** The filter "(attribute=value)"; value may hold * wildcards. */
	public static String tEQ(String attribute, String value) {
		return "(" + attribute + "=" + value + ")";
	}

	/** The filter matching entries that have the attribute at all. */
	public static String tEX(String attribute) {
		return "(" + attribute + "=*)";
	}
}
