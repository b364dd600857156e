/*
 * Network node with a point location and the set of segments connected to it.
 */
package org.bradetia.binding.erm;

import java.util.Set;

public interface TransportationNode extends InformationObject {

	Point getLocation();

	Set<TransportationSegment> getConnectedSegments();
}
