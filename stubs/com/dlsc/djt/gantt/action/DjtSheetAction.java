// Part of the stand-in for the Gantt chart component's actions (not served by any registry): the shared base of the
// chart's own actions, each of which sets a mode or a flag of its sheet.
package com.dlsc.djt.gantt.action;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import com.dlsc.djt.gantt.DjtSheet;

/** Does its command to the sheet it was added to; an action without a command is disabled. */
public class DjtSheetAction extends DjtAbstractAction {

	private final Consumer<DjtSheet> command;

	public DjtSheetAction(String name, Consumer<DjtSheet> command) {
		super(name, null);
		this.command = command;
		setEnabled(command != null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (command != null) {
			command.accept(getSheet());
		}
	}
}
