// Stand-in for the Gantt chart component's DjtResizeAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

/** Mouse mode: dragging a resizable bar moves its end. */
public class DjtResizeAction extends DjtSheetAction {

	public DjtResizeAction() {
		super("Resize", sheet -> sheet.setMode(DjtSheet.Mode.RESIZE));
	}
}
