// Stand-in for the Gantt chart component's DjtLinkAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

/** Mouse mode: linking bars; the stand-in links no bars, clicks select. */
public class DjtLinkAction extends DjtSheetAction {

	public DjtLinkAction() {
		super("Link", sheet -> sheet.setMode(DjtSheet.Mode.LINK));
	}
}
