// Stand-in for the Gantt chart component's DjtAbstractAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import com.dlsc.djt.gantt.DjtSheet;

/** An action on the sheet it was added to. */
public abstract class DjtAbstractAction extends AbstractAction {

	private DjtSheet sheet;

	public DjtAbstractAction(String name, Icon icon) {
		super(name, icon);
	}

	/** The sheet this action was added to, or null before it was added. */
	public DjtSheet getSheet() {
		return sheet;
	}

	public void setSheet(DjtSheet sheet) {
		this.sheet = sheet;
	}
}
