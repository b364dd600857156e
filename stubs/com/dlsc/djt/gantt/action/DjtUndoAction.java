// Stand-in for the Gantt chart component's DjtUndoAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Undo: the stand-in keeps no edits, so the action is disabled. */
public class DjtUndoAction extends DjtSheetAction {

	public DjtUndoAction() {
		super("Undo", null);
	}
}
