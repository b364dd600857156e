/*
 * Gantt diagram row built from an ActivityWrapper. Its title comes from the wrapper's POID name,
 * value column 0 holds the description, and column 1 holds the sorted, joined common names of its
 * predecessors. The wrapper is kept for later lookup through getActivityWrapper. Construction
 * fails with an unchecked rethrow once a fixed expiry instant has passed.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.DjtDiagram;

import java.util.Date;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.wrapper.erm.ActivityWrapper;

public class GanttViewDiagram extends DjtDiagram {
	private static final long version = 20130219001L;

	public GanttViewDiagram(ActivityWrapper<?> activityWrapper) {
		// Every em dash in the POID name is swapped for the first character of a decoded string
		// before the name reaches the superclass.
		super(activityWrapper.getPOID().getName().replace('\u2014', TreeModelEventDispatcher.decode("").charAt(0)));
		try {
			// Must be set before setPredecessors runs, since that method reads this field.
			this.activityWrapper = activityWrapper;
			setValues(new String[]{ activityWrapper.getDescription() });
			setPredecessors();
			// license expiry check
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(TabPaneEvent.decode(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	  public void setPredecessors() {
		 // Sorting makes the text independent of the order in which the wrapper returns
		 // predecessors. With no predecessors, Collectors.joining yields an empty string for
		 // column 1.
		 setValueAt(1,activityWrapper.getPredecessorWrappers().stream()
		  .map(aw -> aw.getCommonName())
		  .sorted()
		  .collect(Collectors.joining(TreeModelEventDispatcher.decode(""))));
	  }	
	

	private static final Logger logger = Logger.getLogger(GanttViewDiagram.class);
	ActivityWrapper<?> activityWrapper;

	public ActivityWrapper<?> getActivityWrapper() {
		return activityWrapper;
	}
	
	// Throws the given throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
