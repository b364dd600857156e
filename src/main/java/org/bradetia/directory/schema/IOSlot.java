package org.bradetia.directory.schema;

import java.util.Comparator;
import java.util.List;

import org.bradetia.binding.POID;

import org.bradetia.directory.InformationDirectory;

/**
 * The versions of one information object (object class tgisIOSlot).
 */
public class IOSlot extends Context {

	public IOSlot(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	/** The versions, oldest first by the time stamp of their version (POID). */
	public List<InformationObjectEntry> getVersions() {
		List<InformationObjectEntry> versions = infoDir.list(getDN(), InformationObjectEntry.class, false);
		versions.sort(Comparator.comparing(e -> e.getPOID() == null ? null : e.getPOID().getVTS(),
				Comparator.nullsFirst(Comparator.naturalOrder())));
		return versions;
	}

	/** The version of the slot's object that poid names, or null. */
	public InformationObjectEntry getEntry(POID poid) {
		for (InformationObjectEntry e : getVersions()) {
			if (poid.equals(e.getPOID())) {
				return e;
			}
		}
		return null;
	}

	/** The last version of the slot's object, or null when it has none; poid names the object. */
	public InformationObjectEntry getLatestEntry(POID poid) {
		List<InformationObjectEntry> versions = getVersions();
		return versions.isEmpty() ? null : versions.get(versions.size() - 1);
	}
}
