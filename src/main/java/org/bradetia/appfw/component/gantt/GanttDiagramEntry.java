/*
 * Diagram entry that carries the POID of the object it stands for and returns it through getPoid.
 * Construction fails with an unchecked rethrow once the current time passes a fixed expiry
 * instant.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;

public class GanttDiagramEntry extends DjtDiagramEntry {

	private POID poid;
	public GanttDiagramEntry(POID poid) {
		super();
		try {
			this.poid = poid;
			// license expiry check
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable t) {
			// The original throwable leaves the constructor unwrapped, so callers have no checked
			// exception to declare.
			throw rethrow(t);
		}
	}
	public POID getPoid() {
		return poid;
	}
	private static final Logger logger = Logger.getLogger(GanttDiagramEntry.class);

	// Throws the given throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
