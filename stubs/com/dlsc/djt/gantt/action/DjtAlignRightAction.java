// Stand-in for the Gantt chart component's DjtAlignRightAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Align right: the stand-in moves no bars, so the action is disabled. */
public class DjtAlignRightAction extends DjtSheetAction {

	public DjtAlignRightAction() {
		super("Align right", null);
	}
}
