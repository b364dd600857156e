// Stand-in for the Gantt chart component's DjtRelation (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

/**
 * A link from one entry to another. The project only creates links (and shows the predecessors in a table column);
 * the stand-in neither keeps nor draws them.
 */
public class DjtRelation {

	/**
	 * @param type the kind of link
	 * @param arrowSize the size of the arrow head in pixels
	 */
	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int type, int arrowSize) {
	}
}
