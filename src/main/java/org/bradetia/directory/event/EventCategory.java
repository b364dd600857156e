package org.bradetia.directory.event;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.InformationDirectory;

/**
 * A category of events (object class tgisEventCategory); its states are entries below it.
 */
public class EventCategory extends DirectoryEntry {

	public EventCategory(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	@Override
	public String getName() {
		return getCommonName();
	}
}
