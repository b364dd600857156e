package org.bradetia.directory.schema;

import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryUtilities;
import org.bradetia.directory.InformationDirectory;

/**
 * An entry that holds information objects and the event logs about them, such as a project.
 */
public class Context extends DirectoryEntry {

	public Context(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	public List<EventLog> getEventLogs() {
		return infoDir.list(getDN(), EventLog.class, false);
	}

	/**
	 * The POID of the last version of the object of poid in this context, or null.
	 *
	 * @param includeEOL whether an end-of-life (deleted) last version counts as the last one
	 */
	public POID latestVersion(POID poid, boolean includeEOL) {
		return DirectoryUtilities.findLastVersion(this, poid, !includeEOL);
	}
}
