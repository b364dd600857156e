// Stand-in for the Gantt chart component's DjtDeselectAllAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Clears the selection. */
public class DjtDeselectAllAction extends DjtSheetAction {

	public DjtDeselectAllAction() {
		super("Deselect all", sheet -> sheet.setAllSelected(false));
	}
}
