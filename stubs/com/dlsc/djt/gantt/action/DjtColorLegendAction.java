// Stand-in for the Gantt chart component's DjtColorLegendAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

import com.dlsc.djt.gantt.DjtSheet;

/** Shows or hides the legend of the kinds of bars. */
public class DjtColorLegendAction extends DjtSheetAction {

	public DjtColorLegendAction() {
		super("Legend", sheet -> sheet.toggle(DjtSheet.Layer.LEGEND));
	}
}
