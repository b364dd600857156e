// Stand-in for the Gantt chart component's DjtRedoAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Redo: the stand-in keeps no edits, so the action is disabled. */
public class DjtRedoAction extends DjtSheetAction {

	public DjtRedoAction() {
		super("Redo", null);
	}
}
