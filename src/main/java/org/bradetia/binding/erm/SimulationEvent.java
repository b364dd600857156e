package org.bradetia.binding.erm;

public interface SimulationEvent extends RecordedEvent {

	/** @return the ISO time of the event */
	String getTimeStamp();
}
