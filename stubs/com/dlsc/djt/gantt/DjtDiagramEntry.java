// Stand-in for the Gantt chart component's DjtDiagramEntry (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import com.dlsc.djt.table.DjtTableEntry;

/** A bar in a diagram's row, from a start to an end time; the relations from and to it are kept with it. */
public class DjtDiagramEntry extends DjtTableEntry {

	private static final Color[] COLORS = {
		new Color(0x4F81BD), new Color(0xC0504D), new Color(0x9BBB59), new Color(0x8064A2), new Color(0xF79646)
	};

	private Calendar start;
	private Calendar end;
	private final int colorIndex;
	private boolean resizable;
	private int dragDirection;
	private final List<DjtRelation> relations = new ArrayList<>();

	public DjtDiagramEntry() {
		this(null, null, null, 0);
	}

	/** @param colorIndex picks the bar's color from a fixed palette */
	protected DjtDiagramEntry(String name, Calendar start, Calendar end, int colorIndex) {
		super(name);
		this.start = copy(start);
		this.end = copy(end);
		this.colorIndex = colorIndex;
	}

	public Calendar getStartTime() {
		return copy(start);
	}

	public Calendar getEndTime() {
		return copy(end);
	}

	/** Moves the bar to a new start and end time. */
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

	/** 0 lets the bar be dragged along the time axis; any other direction keeps it in place. */
	public void setDragDirection(int dragDirection) {
		this.dragDirection = dragDirection;
	}

	public boolean isMovable() {
		return dragDirection == 0 && start != null;
	}

	public List<DjtRelation> getRelations() {
		return Collections.unmodifiableList(relations);
	}

	void addRelation(DjtRelation relation) {
		relations.add(relation);
		fireStateChanged();
	}

	/** Paints the bar into its bounds: a filled box in the entry's color. */
	public void paintBar(Graphics2D g, Rectangle bounds) {
		g.setColor(getColor());
		g.fillRect(bounds.x, bounds.y, Math.max(bounds.width, 2), bounds.height);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(bounds.x, bounds.y, Math.max(bounds.width, 2), bounds.height);
	}

	/** The entry's color from the palette. */
	protected Color getColor() {
		return COLORS[Math.floorMod(colorIndex, COLORS.length)];
	}

	protected static Calendar copy(Calendar calendar) {
		return calendar == null ? null : (Calendar) calendar.clone();
	}
}
