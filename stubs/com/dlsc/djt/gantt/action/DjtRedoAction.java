// Stand-in for the Gantt chart component's DjtRedoAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Redoes the last undone move, resize or alignment of bars. */
public class DjtRedoAction extends DjtSheetAction {

	public DjtRedoAction() {
		super("Redo", sheet -> {
			if (sheet.getUndoManager().canRedo()) {
				sheet.getUndoManager().redo();
			}
		});
	}
}
