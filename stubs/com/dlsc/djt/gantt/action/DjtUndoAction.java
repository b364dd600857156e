// Stand-in for the Gantt chart component's DjtUndoAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;

/** Undoes the last move or resize of bars. */
public class DjtUndoAction extends DjtAbstractAction {

	public DjtUndoAction() {
		super("Undo", null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (getSheet().getUndoManager().canUndo()) {
			getSheet().getUndoManager().undo();
		}
	}
}
