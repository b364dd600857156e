/*
 * Simulation event that adds a current position given as a Point.
 */
package org.bradetia.binding.erm;

public interface TransportationEquipmentSimulationEvent extends SimulationEvent {

	Point getCurrentPosition();
}
