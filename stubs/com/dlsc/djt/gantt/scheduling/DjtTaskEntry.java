// Stand-in for the Gantt chart component's DjtTaskEntry (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.scheduling;

import java.util.Calendar;

import com.dlsc.djt.gantt.DjtDiagramEntry;

/** A summary task: spans from the earliest start to the latest end of its sub-entries. */
public class DjtTaskEntry extends DjtDiagramEntry {

	private final DjtDiagramEntry[] subEntries;

	public DjtTaskEntry(String name, DjtDiagramEntry[] subEntries) {
		super(name, null, null);
		this.subEntries = subEntries.clone();
	}

	@Override
	public Calendar getStartTime() {
		return bound(true);
	}

	@Override
	public Calendar getEndTime() {
		return bound(false);
	}

	/** The earliest start or the latest end of the sub-entries, or null if none has a time. */
	private Calendar bound(boolean earliestStart) {
		Calendar bound = null;
		for (DjtDiagramEntry entry : subEntries) {
			Calendar time = earliestStart ? entry.getStartTime() : entry.getEndTime();
			if (time != null && (bound == null || (earliestStart ? time.before(bound) : time.after(bound)))) {
				bound = time;
			}
		}
		return bound;
	}
}
