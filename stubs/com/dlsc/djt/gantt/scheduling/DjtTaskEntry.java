// Stand-in for the Gantt chart component's DjtTaskEntry (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.scheduling;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Calendar;

import com.dlsc.djt.gantt.DjtDiagramEntry;

/** A summary task: spans from the earliest start to the latest end of its sub-entries; moving it moves them. */
public class DjtTaskEntry extends DjtDiagramEntry {

	private final DjtDiagramEntry[] subEntries;

	public DjtTaskEntry(String name, DjtDiagramEntry[] subEntries) {
		super(name, null, null, 0);
		this.subEntries = subEntries.clone();
		for (DjtDiagramEntry entry : this.subEntries) {
			entry.addChangeListener(e -> fireStateChanged());
		}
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

	/** Shifts all sub-entries by the change of the start time. */
	@Override
	public void setTimes(Calendar newStart, Calendar newEnd) {
		Calendar start = getStartTime();
		if (start == null || newStart == null) {
			return;
		}
		long delta = newStart.getTimeInMillis() - start.getTimeInMillis();
		for (DjtDiagramEntry entry : subEntries) {
			Calendar subStart = entry.getStartTime();
			Calendar subEnd = entry.getEndTime();
			if (subStart != null) {
				subStart.setTimeInMillis(subStart.getTimeInMillis() + delta);
				subEnd.setTimeInMillis(subEnd.getTimeInMillis() + delta);
				entry.setTimes(subStart, subEnd);
			}
		}
	}

	@Override
	public boolean isResizable() {
		return false;
	}

	@Override
	public boolean isMovable() {
		return getStartTime() != null;
	}

	@Override
	public void paintBar(Graphics2D g, Rectangle bounds) {
		int h = bounds.height / 3;
		g.setColor(Color.BLACK);
		g.fillRect(bounds.x, bounds.y, bounds.width, h);
		g.fillPolygon(new int[] { bounds.x, bounds.x + h, bounds.x }, new int[] { bounds.y, bounds.y, bounds.y + 2 * h }, 3);
		int right = bounds.x + bounds.width;
		g.fillPolygon(new int[] { right, right - h, right }, new int[] { bounds.y, bounds.y, bounds.y + 2 * h }, 3);
	}
}
