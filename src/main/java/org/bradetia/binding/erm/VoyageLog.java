/*
 * Information object holding an ordered list of voyage events.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface VoyageLog extends InformationObject {

	List<VoyageEvent> getEvents();
}
