// Stand-in for the Gantt chart component's DjtRelation (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

/** A link from one entry to another, drawn as an arrow from the end of the source to the start of the target. */
public class DjtRelation {

	private final DjtDiagramEntry source;
	private final DjtDiagramEntry target;
	private final int arrowSize;

	/**
	 * Links the two entries; the relation is kept with both of them.
	 * @param type the kind of link; the stand-in draws every kind as end-to-start
	 * @param arrowSize the size of the arrow head in pixels
	 */
	public DjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int type, int arrowSize) {
		this.source = source;
		this.target = target;
		this.arrowSize = arrowSize;
		source.addRelation(this);
		target.addRelation(this);
	}

	public DjtDiagramEntry getSource() {
		return source;
	}

	public DjtDiagramEntry getTarget() {
		return target;
	}

	public int getArrowSize() {
		return arrowSize;
	}
}
