// Stand-in for the Gantt chart component's DjtActivityEntry (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.scheduling;

import java.util.Calendar;

import com.dlsc.djt.gantt.DjtDiagramEntry;

/** An activity: a bar from its start to its end time. */
public class DjtActivityEntry extends DjtDiagramEntry {

	public DjtActivityEntry(String name, Calendar start, Calendar end) {
		super(name, start, end);
	}

	/** @param colorIndex the bar's color; the stand-in draws every bar in one color */
	public DjtActivityEntry(String name, Calendar start, Calendar end, int colorIndex) {
		this(name, start, end);
	}

	/** Takes start and end as milliseconds since the epoch. */
	public DjtActivityEntry(String name, long start, long end) {
		this(name, calendar(start), calendar(end));
	}

	private static Calendar calendar(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}
}
