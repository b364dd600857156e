// Stand-in for the Gantt chart component's DjtEventEntry (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.scheduling;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Calendar;

import com.dlsc.djt.gantt.DjtDiagramEntry;

/** An event: a point in time, drawn as a diamond; it has no duration to resize. */
public class DjtEventEntry extends DjtDiagramEntry {

	/** @param colorIndex picks the diamond's color from a fixed palette */
	public DjtEventEntry(String name, Calendar time, int colorIndex) {
		super(name, time, time, colorIndex);
	}

	@Override
	public boolean isResizable() {
		return false;
	}

	@Override
	public void paintBar(Graphics2D g, Rectangle bounds) {
		int half = bounds.height / 2;
		int cy = bounds.y + half;
		Polygon diamond = new Polygon(new int[] { bounds.x - half, bounds.x, bounds.x + half, bounds.x },
				new int[] { cy, cy - half, cy, cy + half }, 4);
		g.setColor(getColor());
		g.fillPolygon(diamond);
		g.setColor(Color.DARK_GRAY);
		g.drawPolygon(diamond);
	}
}
