// Stand-in for the Gantt chart component's DjtColorLegendAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Legend: the stand-in draws no legend, so the action is disabled. */
public class DjtColorLegendAction extends DjtSheetAction {

	public DjtColorLegendAction() {
		super("Legend", null);
	}
}
