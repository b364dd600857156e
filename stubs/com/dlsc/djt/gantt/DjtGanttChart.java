// Stand-in for the Gantt chart component's DjtGanttChart (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import com.dlsc.djt.table.DjtTable;

/** A Gantt chart: one tab per sheet, each sheet scrollable. */
public class DjtGanttChart extends JPanel {

	private final List<DjtSheet> sheets = new ArrayList<>();
	private final JTabbedPane tabs = new JTabbedPane();

	public DjtGanttChart(boolean doubleBuffered) {
		super(new BorderLayout(), doubleBuffered);
		add(tabs, BorderLayout.CENTER);
	}

	public void addSheet(DjtSheet sheet) {
		sheets.add(sheet);
		tabs.addTab(sheet.getName(), new JScrollPane(sheet));
	}

	/** The sheet shown, or null if there is none. */
	public DjtSheet getSheet() {
		int index = tabs.getSelectedIndex();
		return index < 0 ? null : sheets.get(index);
	}

	/** The table of the sheet shown. */
	public DjtTable getTable() {
		return getSheet().getTable();
	}
}
