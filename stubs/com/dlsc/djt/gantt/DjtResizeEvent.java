// Stand-in for the Gantt chart component's DjtResizeEvent (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.util.EventObject;

/** Says that an entry (the source) was resized. */
public class DjtResizeEvent extends EventObject {

	public DjtResizeEvent(DjtDiagramEntry entry) {
		super(entry);
	}
}
