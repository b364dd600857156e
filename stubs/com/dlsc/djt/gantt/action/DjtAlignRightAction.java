// Stand-in for the Gantt chart component's DjtAlignRightAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Moves the bars of the selected rows so that they end with the latest of them. */
public class DjtAlignRightAction extends DjtSheetAction {

	public DjtAlignRightAction() {
		super("Align right", sheet -> sheet.alignSelected(false));
	}
}
