package org.bradetia.wrapper.erm;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ActivityInstance;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.Process;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps an Activity, or a Process (a ProcessWrapper is an activity of the Gantt chart too).
 * The activities before and after it are its relations "predecessors" and "successors", its
 * planned runs the relation "activityInstances" (each instance refers back by "activity"), its
 * descriptions (with the planned duration) "activityDescriptions"; its process is the parent
 * that is a Process.
 */
public class ActivityWrapper<T extends InformationObject> extends AbstractInformationObjectWrapper<T> {

	public static final String ACTIVITY = "activity";
	public static final String ACTIVITY_DESCRIPTIONS = "activityDescriptions";
	public static final String ACTIVITY_INSTANCES = "activityInstances";
	public static final String PREDECESSORS = "predecessors";
	public static final String SUCCESSORS = "successors";

	public ActivityWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ActivityWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ActivityWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}

	public String getCommonName() {
		return (String) getAttributeValue("commonName");
	}

	public String getDescription() {
		return (String) getAttributeValue("description");
	}

	/**
	 * The wrappers of the related activities, shared through the broker.
	 */
	protected Set<ActivityWrapper<?>> getActivityWrappers(String relation) {
		sharedObjectEventBroker();
		return new LinkedHashSet<>(this.<ActivityWrapper<?>>getWrappers(relation));
	}

	public Set<ActivityWrapper<?>> getPredecessorWrappers() {
		return getActivityWrappers(PREDECESSORS);
	}

	public Set<ActivityWrapper<?>> getSuccessorWrappers() {
		return getActivityWrappers(SUCCESSORS);
	}

	/** The wrapper of the process the activity belongs to, or null. */
	public ProcessWrapper<?> getProcessWrapper() {
		for (Object parent : related("parents")) {
			if (parent instanceof Process) {
				sharedObjectEventBroker();
				return (ProcessWrapper<?>) wrapOne(parent);
			}
		}
		return null;
	}

	public Set<ActivityDescriptionWrapper<?>> getActivityDescriptionWrappers() {
		return new LinkedHashSet<>(this.<ActivityDescriptionWrapper<?>>getWrappers(ACTIVITY_DESCRIPTIONS));
	}

	public Set<ActivityInstanceWrapper<?>> getActivityInstanceWrappers() {
		Set<ActivityInstanceWrapper<?>> wrappers = new LinkedHashSet<>();
		for (Object instance : related(ACTIVITY_INSTANCES)) {
			wrappers.add(ActivityInstanceWrapper.of((InformationObject) instance, this));
		}
		return wrappers;
	}

	public ActivityInstanceWrapper<?> newActivityInstanceWrapper(String name) {
		return newInstanceWrapper(ActivityInstance.class, name);
	}

	/** Creates a planned run of the activity, of the type, named name below the activity. */
	protected ActivityInstanceWrapper<?> newInstanceWrapper(Class type, String name) {
		InformationObject instance = createRelated(ACTIVITY_INSTANCES, type, name);
		instance.setAttribute(ACTIVITY, getObject());
		return ActivityInstanceWrapper.of(instance, this);
	}
}
