/*
 * Network typed by TransportationNetworkType, with ordered lists of its nodes and segments.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface TransportationNetwork extends InformationObject {

	TransportationNetworkType getTypeX();

	List<TransportationNode> getNodes();

	List<TransportationSegment> getSegments();
}
