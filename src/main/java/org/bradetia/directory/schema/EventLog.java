package org.bradetia.directory.schema;

import java.util.HashMap;
import java.util.Map;

import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.event.Event;
import org.bradetia.util.TimeStamp;

/**
 * A log of the events of a context (object class tgisEventLog); each event is an entry below it.
 */
public class EventLog extends Context {

	public EventLog(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	/**
	 * The last event logged for the object up to the given version time, keyed by the POID;
	 * the map is empty when there is none.
	 */
	public Map<POID, Event> getLastEventMap(POID poid, TimeStamp until) {
		Map<POID, Event> result = new HashMap<>();
		String limit = until == null ? null : until.getVersionString();
		Event last = null;
		for (Event e : infoDir.list(getDN(), Event.class, false)) {
			if (!poid.equals(e.getPOID())) {
				continue;
			}
			String at = e.getVersionString();
			if (limit != null && at != null && at.compareTo(limit) > 0) {
				continue;
			}
			if (last == null || String.valueOf(at).compareTo(String.valueOf(last.getVersionString())) > 0) {
				last = e;
			}
		}
		if (last != null) {
			result.put(poid, last);
		}
		return result;
	}
}
