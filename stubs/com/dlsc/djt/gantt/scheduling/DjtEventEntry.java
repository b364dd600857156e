// Stand-in for the Gantt chart component's DjtEventEntry (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.scheduling;

import java.util.Calendar;

import com.dlsc.djt.gantt.DjtDiagramEntry;

/** An event: a point in time; it has no duration to resize. */
public class DjtEventEntry extends DjtDiagramEntry {

	/** @param colorIndex the mark's color; the stand-in draws every bar in one color */
	public DjtEventEntry(String name, Calendar time, int colorIndex) {
		super(name, time, time);
	}

	@Override
	public boolean isResizable() {
		return false;
	}
}
