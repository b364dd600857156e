// Stand-in for the Gantt chart component's DjtSelectAllAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Selects all rows. */
public class DjtSelectAllAction extends DjtSheetAction {

	public DjtSelectAllAction() {
		super("Select all", sheet -> sheet.setAllSelected(true));
	}
}
