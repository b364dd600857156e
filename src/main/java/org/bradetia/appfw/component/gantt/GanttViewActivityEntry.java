/*
 * Activity entry tied to a POID, built either from two Calendar bounds or from two long values
 * passed to the superclass. Both constructors store the final poid and then refuse construction
 * after a fixed expiry instant, rethrowing unchecked. getPoid returns the stored value.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;

public class GanttViewActivityEntry extends DjtActivityEntry {

  private final POID poid;

  public GanttViewActivityEntry(String name, Calendar calendar, Calendar aEnd, POID poid) {
    super(name, calendar, aEnd);
    // Set before the expiry check, but a failing check still aborts construction, so no half-built
    // entry escapes.
    this.poid = poid;
    try {
      // license expiry check
      Date expiry = new Date(1585778400356L);
      if (new Date().after(expiry)) {
        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

public POID getPoid() {
	return poid;
}
private static final Logger logger = Logger.getLogger(GanttViewActivityEntry.class);
public GanttViewActivityEntry(String name, long l, long currentTime, POID poid) {
	// The two long values are handed to the superclass constructor unchanged. Their meaning is
	// whatever DjtActivityEntry gives them.
	super(name, l, currentTime);
	this.poid = poid;
	try {
		// license expiry check
		Date expiry = new Date(1585778400356L);
		if (new Date().after(expiry)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	} catch (Throwable t) {
		throw rethrow(t);
	}
}

// Throws the given throwable without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	throw (T) thrown;
}

}
