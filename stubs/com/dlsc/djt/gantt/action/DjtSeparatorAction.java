// Stand-in for the Gantt chart component's DjtSeparatorAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Stands for a separator between the buttons of the tool bar; it does nothing itself. */
public class DjtSeparatorAction extends DjtSheetAction {

	public DjtSeparatorAction() {
		super("", null);
	}
}
