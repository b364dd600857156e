/*
 * Information object that returns another information object as its state.
 */
package org.bradetia.binding.erm;

public interface SimulationEventState extends InformationObject {

	InformationObject getState();
}
