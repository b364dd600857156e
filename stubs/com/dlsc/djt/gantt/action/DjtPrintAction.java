// Stand-in for the Gantt chart component's DjtPrintAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Print: the stand-in does not print, so the action is disabled. */
public class DjtPrintAction extends DjtSheetAction {

	public DjtPrintAction() {
		super("Print", null);
	}
}
