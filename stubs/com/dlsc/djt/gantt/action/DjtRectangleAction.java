// Stand-in for the Gantt chart component's DjtRectangleAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

/** Mouse mode: rectangle selection; the stand-in selects by clicks. */
public class DjtRectangleAction extends DjtSheetAction {

	public DjtRectangleAction() {
		super("Rectangle", sheet -> sheet.setMode(DjtSheet.Mode.RECTANGLE));
	}
}
