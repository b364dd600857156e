/*
 * Simulation event that also names a product, a location object and a position vector.
 */
package org.bradetia.binding.erm;

public interface ProductSimulationEvent extends SimulationEvent {

	InformationObject getProduct();

	InformationObject getLocation();

	PositionVector getPosition();
}
