// Stand-in for the Gantt chart component's DjtGridAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

/** Shows or hides the grid. */
public class DjtGridAction extends DjtSheetAction {

	public DjtGridAction() {
		super("Grid", sheet -> sheet.toggle(DjtSheet.Layer.GRID));
	}
}
