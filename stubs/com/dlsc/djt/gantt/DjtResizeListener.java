// Stand-in for the Gantt chart component's DjtResizeListener (not served by any registry): only the members this project calls.
package com.dlsc.djt.gantt;

import java.util.EventListener;

/** Told when the user has dragged the end of an entry to a new time. */
public interface DjtResizeListener extends EventListener {

	void resizeEvent(DjtResizeEvent event);
}
