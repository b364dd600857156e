// Stand-in for the Gantt chart component's DjtGridAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Shows or hides the grid. */
public class DjtGridAction extends DjtSheetAction {

	public DjtGridAction() {
		super("Grid", sheet -> sheet.toggleGrid());
	}
}
