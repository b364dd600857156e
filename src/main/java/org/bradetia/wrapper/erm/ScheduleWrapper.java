/*
 * Lists, finds and creates the process instances a schedule holds, wrapping each with
 * ActivityInstanceWrapper.of and this schedule. It also reads and writes the schedule's planned
 * start and end dates. Each instance is an object of the relation "processInstances" whose
 * "activity" attribute points at the activity it runs. Lookup matches that attribute's POID
 * against the activity's key, and creation sets the attribute. The date methods reuse
 * ActivityInstanceWrapper's attribute names.
 */
package org.bradetia.wrapper.erm;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.ProcessInstance;
import org.bradetia.binding.erm.Schedule;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.DateHelper;
import org.bradetia.util.TimeStamp;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a Schedule: its planned runs of processes are its relation "processInstances", each
 * referring to its process by "activity".
 */
public class ScheduleWrapper<T extends Schedule> extends AbstractInformationObjectWrapper<T> {

	public static final String PROCESS_INSTANCES = "processInstances";

	public ScheduleWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ScheduleWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ScheduleWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}

	public Set<ActivityInstanceWrapper<?>> getProcessInstanceWrappers() {
		Set<ActivityInstanceWrapper<?>> wrappers = new LinkedHashSet<>();
		// Follows the relation's order. Each related object must be an InformationObject, or the
		// cast throws ClassCastException.
		for (Object instance : related(PROCESS_INSTANCES)) {
			wrappers.add(ActivityInstanceWrapper.of((InformationObject) instance, this));
		}
		return wrappers;
	}

	/** The planned run of the activity in this schedule, or null. */
	public ActivityInstanceWrapper<?> getProcessInstanceWrapper(ActivityWrapper<?> activity) {
		POID key = activity.key();
		// Returns the first instance whose activity matches; any later match is never reached.
		for (Object instance : related(PROCESS_INSTANCES)) {
			Object planned = ((BoundObjectInstance) instance).getAttribute(ActivityWrapper.ACTIVITY);
			// An instance whose activity attribute is missing or not bound is skipped. The planned
			// activity's POID goes through maskVKey before it is compared to key.
			if (planned instanceof BoundObjectInstance && key.equals(((BoundObjectInstance) planned).getPOID().maskVKey())) {
				return ActivityInstanceWrapper.of((InformationObject) instance, this);
			}
		}
		return null;
	}

	/** Creates a planned run of the activity in this schedule, named name below the schedule. */
	public ActivityInstanceWrapper<?> newProcessInstanceWrapper(String name, ActivityWrapper<?> activity) {
		InformationObject instance = createRelated(PROCESS_INSTANCES, ProcessInstance.class, name);
		// Sets the attribute that getProcessInstanceWrapper compares against, linking the new
		// instance to the activity's object.
		instance.setAttribute(ActivityWrapper.ACTIVITY, activity.getObject());
		return ActivityInstanceWrapper.of(instance, this);
	}

	public Calendar getPlannedStartDateAsCalendar() {
		return DateHelper.toCalendar(getDateAttribute(ActivityInstanceWrapper.PLANNED_START_DATE));
	}

	public void setPlannedStartDate(TimeStamp time) {
		setDateAttribute(ActivityInstanceWrapper.PLANNED_START_DATE, time);
	}

	public void setPlannedEndDate(TimeStamp time) {
		setDateAttribute(ActivityInstanceWrapper.PLANNED_END_DATE, time);
	}
}
