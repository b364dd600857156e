// Stand-in for the Gantt chart component's DjtUndoAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Undoes the last move, resize or alignment of bars. */
public class DjtUndoAction extends DjtSheetAction {

	public DjtUndoAction() {
		super("Undo", sheet -> {
			if (sheet.getUndoManager().canUndo()) {
				sheet.getUndoManager().undo();
			}
		});
	}
}
