/*
 * Segment between two transportation nodes, with a direction vector and a capacity as
 * MaximumObject.
 */
package org.bradetia.binding.erm;

public interface TransportationSegment extends InformationObject {

	TransportationNode getNode1();

	TransportationNode getNode2();

	Vector getDirection();

	MaximumObject getCapacity();
}
