// Stand-in for the Gantt chart component's DjtGanttToolBar (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import javax.swing.JToolBar;

import com.dlsc.djt.gantt.action.DjtAbstractAction;
import com.dlsc.djt.gantt.action.DjtSeparatorAction;

/** A tool bar with a button for each action of the chart's sheet, in the order they were added. */
public class DjtGanttToolBar extends JToolBar {

	public DjtGanttToolBar(DjtGanttChart chart) {
		setRollover(true);
		for (DjtAbstractAction action : chart.getSheet().getActions()) {
			if (action instanceof DjtSeparatorAction) {
				addSeparator();
			} else {
				add(action);
			}
		}
	}
}
