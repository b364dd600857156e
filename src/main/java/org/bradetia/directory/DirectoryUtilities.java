package org.bradetia.directory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bradetia.binding.POID;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Tiss;

/**
 * Finds the last versions of information objects.
 */
public final class DirectoryUtilities {

	private DirectoryUtilities() {
	}

	/**
	 * The POIDs of the last version of each object below base whose entry matches the filter;
	 * with skipEOL, objects whose last version is end-of-life are left out.
	 */
	public static List<POID> findLastVersions(DirectoryEntry base, String filter, boolean skipEOL) {
		Map<String, POID> last = new LinkedHashMap<>();
		try {
			for (Object o : InformationDirectory.search(base, "tgisInformationObject", filter)) {
				POID poid = ((InformationObjectEntry) o).getPOID();
				if (poid == null) {
					continue;
				}
				String key = poid.maskVersion().getFullID();
				POID known = last.get(key);
				if (known == null || bare(poid).compareTo(bare(known)) > 0) {
					last.put(key, poid);
				}
			}
		} catch (DirectoryException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		List<POID> result = new ArrayList<>();
		for (POID poid : last.values()) {
			if (!skipEOL || !poid.isEOL()) {
				result.add(poid);
			}
		}
		return result;
	}

	/** The version without its end-of-life or pinned mark. */
	private static String bare(POID poid) {
		return poid.getVersion().replaceFirst("^[-=]", "");
	}

	/** The POID of the last version of the object of poid below base, or null. */
	public static POID findLastVersion(DirectoryEntry base, POID poid, boolean skipEOL) {
		List<POID> found = findLastVersions(base, Tiss.tEQ("tgisPOID", poid.maskVersion().toLDAPSearchExpr()), skipEOL);
		return found.isEmpty() ? null : found.get(0);
	}
}
