// Stand-in for the Gantt chart component's DjtAlignLeftAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Align left: the stand-in moves no bars, so the action is disabled. */
public class DjtAlignLeftAction extends DjtSheetAction {

	public DjtAlignLeftAction() {
		super("Align left", null);
	}
}
