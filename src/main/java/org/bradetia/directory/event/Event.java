package org.bradetia.directory.event;

import org.bradetia.binding.POID;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.util.TimeStamp;

/**
 * An event about an information object (object class tgisEvent): the object (tgisPOID), its
 * category and the state reached (tgisCategory, tgisState: entry names) and when (tgisTimeStamp,
 * a version time string).
 */
public class Event extends DirectoryEntry {

	public Event(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	public POID getPOID() {
		String poid = text("tgisPOID");
		return poid == null ? null : new POID(poid);
	}

	public EventCategory getCategory() {
		return (EventCategory) lookup(text("tgisCategory"));
	}

	/** The state entry the event reached; its name says the state. */
	public DirectoryEntry getState() {
		return lookup(text("tgisState"));
	}

	public TimeStamp getTimeStamp() {
		String at = text("tgisTimeMillis");
		return at == null ? null : new TimeStamp(Long.parseLong(at));
	}

	/** The version time string of the event, which orders the events of a log. */
	public String getVersionString() {
		return text("tgisTimeStamp");
	}

	private DirectoryEntry lookup(String dn) {
		try {
			return dn == null ? null : infoDir.lookupEntryByDBID(dn);
		} catch (DirectoryException e) {
			return null;
		}
	}
}
