/*
 * Builds two attributes of a facility on their first read and leaves every other name to the
 * superclass. "#topLevel" becomes the sorted names of the relation "topLevel". "#subStates" reads
 * "#topLevel" first, then turns each key/value pair of "subStates" into a SubStateResult that
 * offers those names as choices. defineAttribute stores each result, and the isDefinedHere check
 * skips the build on later reads.
 */
package org.bradetia.wrapper.erm;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Facility;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.lang.StringChoice;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a Facility. Its top-level states are its relation "topLevel" (names), its sub-states
 * the key/value pairs of "subStates" (sub-state, top-level state); "#topLevel" holds the sorted
 * top-level state names and "#subStates" the sub-states as {@link SubStateResult}s.
 */
public class FacilityWrapper<T extends Facility> extends AbstractInformationObjectWrapper<T> {

	public static final String CAPACITY_BREADTH = "capacity.breadth";
	public static final String CAPACITY_COUNT = "capacity.count";
	public static final String CAPACITY_HEIGHT = "capacity.height";
	public static final String CAPACITY_LENGTH = "capacity.length";
	public static final String CAPACITY_LOAD = "capacity.load";
	public static final String CAPACITY_MASS = "capacity.mass";
	public static final String DEFAULT_INACTIVE_STATE_NAME = "defaultInactiveStateName";
	public static final String RESOURCEPOOLS_WRAPPER = "#resourcepools";
	public static final String RESOURCEREQUIREMENTS_WRAPPER = "#resourcerequirements";
	public static final String SUBSTATES_WRAPPER = "#subStates";
	public static final String TOPLEVEL_WRAPPER = "#topLevel";
	/** The top-level state of the sub-states that belong to none. */
	public static final String NOT_ASSIGNED = "(not assigned)";

	public FacilityWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public FacilityWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public FacilityWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAttributeValue(String name) throws IllegalArgumentException, IllegalStateException {
		if (TOPLEVEL_WRAPPER.equals(name) && !isDefinedHere(name)) {
			Set<String> states = new TreeSet<>();
			// The name minus its '#' gives the relation read. String.valueOf names each related
			// object, and the TreeSet sorts them and drops repeats: objects named Idle, Busy and
			// Idle give [Busy, Idle].
			for (Object state : related(name.substring(1))) {
				states.add(String.valueOf(state));
			}
			defineAttribute(name, Set.class, states);
		} else if (SUBSTATES_WRAPPER.equals(name) && !isDefinedHere(name)) {
			// Reading "#topLevel" through this same method defines it first if needed. The
			// unchecked cast holds because that branch stores a Set of strings.
			Set<String> topLevel = (Set<String>) getAttributeValue(TOPLEVEL_WRAPPER);
			Set<SubStateResult> results = new LinkedHashSet<>();
			for (Object entry : related(name.substring(1))) {
				KeyValue subState = (KeyValue) entry;
				// A pair with a null value counts as NOT_ASSIGNED.
				String state = subState.getValue() == null ? NOT_ASSIGNED : subState.getValue();
				// Each sub-state gets its own choice set: the sorted top-level names, then
				// NOT_ASSIGNED, then its own state if it is not already in. With [Busy, Idle] and
				// state Repair this gives [Busy, Idle, (not assigned), Repair], with Repair
				// selected.
				Set<String> choices = new LinkedHashSet<>(topLevel);
				choices.add(NOT_ASSIGNED);
				choices.add(state);
				results.add(new SubStateResult(subState.getKey(), new StringChoice(choices, state)));
			}
			defineAttribute(name, Set.class, results);
		}
		return super.getAttributeValue(name);
	}
}
