package org.bradetia.directory;

/**
 * The common part of the adapters that publish to or subscribe from a directory.
 */
public abstract class AdapterAccessPointBase {

	/** The revision in a version-control keyword: "$Revision: 3b83ea1 $" gives "3b83ea1"; other text is kept. */
	public static String extractRevision(String keyword) {
		if (keyword == null) {
			return "";
		}
		String s = keyword.trim();
		if (s.startsWith("$Revision:")) {
			s = s.substring("$Revision:".length());
		}
		if (s.endsWith("$")) {
			s = s.substring(0, s.length() - 1);
		}
		return s.trim();
	}
}
