package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Facility;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a Facility.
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

	public FacilityWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public FacilityWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public FacilityWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
