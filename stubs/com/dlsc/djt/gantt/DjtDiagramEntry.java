// Stand-in for the Gantt chart component's DjtDiagramEntry (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.util.Calendar;

import com.dlsc.djt.table.DjtTableEntry;

/** A bar in a diagram's row, from a start to an end time. */
public class DjtDiagramEntry extends DjtTableEntry {

	private Calendar start;
	private Calendar end;
	private boolean resizable;

	public DjtDiagramEntry() {
		this(null, null, null);
	}

	protected DjtDiagramEntry(String name, Calendar start, Calendar end) {
		super(name);
		this.start = copy(start);
		this.end = copy(end);
	}

	public Calendar getStartTime() {
		return copy(start);
	}

	public Calendar getEndTime() {
		return copy(end);
	}

	/** Sets a new start and end time. */
	public void setTimes(Calendar newStart, Calendar newEnd) {
		start = copy(newStart);
		end = copy(newEnd);
		fireStateChanged();
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/** Whether the end of the bar can be dragged. */
	public boolean isResizable() {
		return resizable;
	}

	/** The stand-in moves no bars, so it keeps no drag direction. */
	public void setDragDirection(int dragDirection) {
	}

	protected static Calendar copy(Calendar calendar) {
		return calendar == null ? null : (Calendar) calendar.clone();
	}
}
