// Stand-in for the Gantt chart component's DjtGanttChart (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.dlsc.djt.table.DjtTable;

/** A Gantt chart: shows its sheet in a scroll pane. */
public class DjtGanttChart extends JPanel {

	private DjtSheet sheet;

	public DjtGanttChart(boolean doubleBuffered) {
		super(new BorderLayout(), doubleBuffered);
	}

	/** Shows the sheet in place of the one shown before, if any. */
	public void addSheet(DjtSheet sheet) {
		this.sheet = sheet;
		removeAll();
		add(new JScrollPane(sheet), BorderLayout.CENTER);
	}

	/** The sheet shown, or null if there is none. */
	public DjtSheet getSheet() {
		return sheet;
	}

	/** The table of the sheet shown. */
	public DjtTable getTable() {
		return sheet.getTable();
	}
}
