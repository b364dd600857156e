package org.bradetia.directory.schema;

import java.util.List;

import org.bradetia.directory.InformationDirectory;

/**
 * The versions of one information object (object class tgisIOSlot).
 */
public class IOSlot extends Context {

	public IOSlot(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	/** The versions, oldest first. */
	public List<InformationObjectEntry> getVersions() {
		List<InformationObjectEntry> versions = infoDir.list(getDN(), InformationObjectEntry.class, false);
		versions.sort((a, b) -> a.getModifyTimestamp().getVersionString().compareTo(b.getModifyTimestamp().getVersionString()));
		return versions;
	}
}
