// Stand-in for the Gantt chart component's DjtArrowAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

/** Mouse mode: a click selects a row (with Ctrl added to the selection). */
public class DjtArrowAction extends DjtSheetAction {

	public DjtArrowAction() {
		super("Select", sheet -> sheet.setMode(DjtSheet.Mode.SELECT));
	}
}
