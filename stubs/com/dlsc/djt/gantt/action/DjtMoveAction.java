// Stand-in for the Gantt chart component's DjtMoveAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

/** Mouse mode: moving bars; the stand-in moves no bars, clicks select. */
public class DjtMoveAction extends DjtSheetAction {

	public DjtMoveAction() {
		super("Move", sheet -> sheet.setMode(DjtSheet.Mode.MOVE));
	}
}
