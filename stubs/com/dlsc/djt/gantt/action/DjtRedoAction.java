// Stand-in for the Gantt chart component's DjtRedoAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;

/** Redoes the last undone move or resize of bars. */
public class DjtRedoAction extends DjtAbstractAction {

	public DjtRedoAction() {
		super("Redo", null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (getSheet().getUndoManager().canRedo()) {
			getSheet().getUndoManager().redo();
		}
	}
}
