package org.bradetia.wrapper.erm;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ProcessInstance;
import org.bradetia.binding.erm.Process;
import org.bradetia.objects.ObjectManager;

/**
 * Wraps a Process: its activities (sub-processes among them) are its relation "activities".
 */
public class ProcessWrapper<T extends Process> extends ActivityWrapper<T> {

	public static final String ACTIVITIES = "activities";

	public ProcessWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ProcessWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ProcessWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}

	public Set<ActivityWrapper<?>> getActivityWrappers() {
		return getActivityWrappers(ACTIVITIES);
	}

	/** The activities of the process and, for each sub-process, its activities, at any depth. */
	public Set<ActivityWrapper<?>> getAllActivityWrappers() {
		Set<ActivityWrapper<?>> all = new LinkedHashSet<>();
		for (ActivityWrapper<?> activity : getActivityWrappers()) {
			all.add(activity);
			if (activity instanceof ProcessWrapper) {
				all.addAll(((ProcessWrapper<?>) activity).getAllActivityWrappers());
			}
		}
		return all;
	}

	/** The activities of the process that no activity comes before. */
	public Set<ActivityWrapper<?>> getStarters() {
		Set<ActivityWrapper<?>> starters = new LinkedHashSet<>();
		for (ActivityWrapper<?> activity : getActivityWrappers()) {
			if (activity.getPredecessorWrappers().isEmpty()) {
				starters.add(activity);
			}
		}
		return starters;
	}

	public ActivityInstanceWrapper<?> newProcessInstanceWrapper(String name) {
		return newInstanceWrapper(ProcessInstance.class, name);
	}
}
