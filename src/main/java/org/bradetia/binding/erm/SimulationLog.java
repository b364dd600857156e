package org.bradetia.binding.erm;

import java.util.Set;

public interface SimulationLog extends InformationObject {

	/** @return the ISO start time of the log */
	String getStartTime();

	Set<RecordedEvent> getEvents();

	/** @return the objects whose events the log records */
	Set<InformationObject> getObservedObjects();
}
