// Stand-in for the Gantt chart component's DjtDeselectAllAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;

/** Clears the selection. */
public class DjtDeselectAllAction extends DjtAbstractAction {

	public DjtDeselectAllAction() {
		super("Deselect all", null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getSheet().setAllSelected(false);
	}
}
