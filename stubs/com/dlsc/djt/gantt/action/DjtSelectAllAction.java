// Stand-in for the Gantt chart component's DjtSelectAllAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;

/** Selects all rows shown. */
public class DjtSelectAllAction extends DjtAbstractAction {

	public DjtSelectAllAction() {
		super("Select all", null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getSheet().setAllSelected(true);
	}
}
