package org.bradetia.wrapper.erm.toolbox;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.ProductSimulationEvent;
import org.bradetia.binding.erm.RecordedEvent;
import org.bradetia.binding.erm.SimulationEvent;
import org.bradetia.binding.erm.SimulationLog;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.ProjectWorkingSet;
import org.bradetia.util.DateHelper;

/**
 * Reads the events of simulation logs and the objects they observe. Fetch the shared instance
 * through ToolBox.getInstance.
 */
public class SimulationLogToolBox {

	/**
	 * @param pws where to load the log's events from when the log holds none; null to load none
	 * @return the simulation events of the log, earliest first; those whose time stamp cannot be
	 *         read come last
	 */
	public List<SimulationEvent> getEventsSortedByTime(SimulationLog log, ProjectWorkingSet pws) {
		Collection<? extends RecordedEvent> events = log.getEvents();
		if ((events == null || events.isEmpty()) && pws != null) {
			events = InformationObjectToolBox.getChildren(log, RecordedEvent.class, ObjectManager.getInstance(pws.getProject()));
		}
		if (events == null) {
			return new ArrayList<>();
		}
		return events.stream().filter(SimulationEvent.class::isInstance).map(SimulationEvent.class::cast)
				.sorted(Comparator.comparing(SimulationLogToolBox::timeOf, Comparator.nullsLast(Comparator.naturalOrder())))
				.collect(Collectors.toList());
	}

	/**
	 * @param pws where to load the log's events from when the log holds none; null to load none
	 * @return the objects the log names as observed, and the products its events tell of
	 */
	public Set<InformationObject> getObservedObjects(SimulationLog log, ProjectWorkingSet pws) {
		Set<InformationObject> observed = new LinkedHashSet<>();
		if (log.getObservedObjects() != null) {
			observed.addAll(log.getObservedObjects());
		}
		for (SimulationEvent event : getEventsSortedByTime(log, pws)) {
			if (event instanceof ProductSimulationEvent && ((ProductSimulationEvent) event).getProduct() != null) {
				observed.add(((ProductSimulationEvent) event).getProduct());
			}
		}
		return observed;
	}

	/** @return the time of the event, null if it cannot be read */
	private static Date timeOf(SimulationEvent event) {
		try {
			return DateHelper.parseIsoHiResDate(event.getTimeStamp());
		} catch (ParseException e) {
			return null;
		}
	}
}
