// Stand-in for the Gantt chart component's DjtAlignRightAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;

/** Moves the bars of the selected rows so that they end with the latest of them. */
public class DjtAlignRightAction extends DjtAbstractAction {

	public DjtAlignRightAction() {
		super("Align right", null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getSheet().alignSelected(false);
	}
}
