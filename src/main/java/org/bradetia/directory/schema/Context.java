package org.bradetia.directory.schema;

import java.util.List;

import org.bradetia.directory.DirectoryEntry;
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
}
