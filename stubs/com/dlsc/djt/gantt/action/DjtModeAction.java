// Part of the stand-in for the Gantt chart component's actions (not served by any registry): the shared base of the
// actions that set what a mouse drag on the sheet does.
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;

import com.dlsc.djt.gantt.DjtSheet;

/** Sets the sheet's mouse mode. */
public class DjtModeAction extends DjtAbstractAction {

	private final DjtSheet.Mode mode;

	public DjtModeAction(String name, DjtSheet.Mode mode) {
		super(name, null);
		this.mode = mode;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getSheet().setMode(mode);
	}
}
