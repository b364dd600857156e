// Stand-in for the Gantt chart component's DjtAlignLeftAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Moves the bars of the selected rows so that they start with the earliest of them. */
public class DjtAlignLeftAction extends DjtSheetAction {

	public DjtAlignLeftAction() {
		super("Align left", sheet -> sheet.alignSelected(true));
	}
}
