// Stand-in for the Gantt chart component's DjtSeparatorAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;

/** Stands for a separator between the buttons of the tool bar; it does nothing itself. */
public class DjtSeparatorAction extends DjtAbstractAction {

	public DjtSeparatorAction() {
		super("", null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// a separator has nothing to do
	}
}
