package org.bradetia.binding.erm;

import java.util.Set;

public interface SimulationLog extends InformationObject {

	/** @return the ISO start time of the log */
	String getStartTime();

	Set<RecordedEvent> getEvents();
}
