// Stand-in for the Gantt chart component's DjtAnnotationAction (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt.action;

/** Shows or hides the names next to the bars. */
public class DjtAnnotationAction extends DjtSheetAction {

	public DjtAnnotationAction() {
		super("Annotations", sheet -> sheet.toggleAnnotations());
	}
}
