/*
 * Gives a Location the attribute handling of AbstractInformationObjectWrapper and declares dotted
 * attribute names for its bounding box, capacity and origin. The constructors pass their arguments
 * straight to the superclass. ShipyardWrapper extends this class and reaches the superclass
 * through these constructors.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Location;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a Location.
 */
public class LocationWrapper<T extends Location> extends AbstractInformationObjectWrapper<T> {

	/**
	 * The bbox names come in x1/x2 and y1/y2 pairs; no method here relates the two ends of a pair
	 * or checks their order.
	 */
	public static final String BBOX_X1 = "bbox.x1";
	public static final String BBOX_X2 = "bbox.x2";
	public static final String BBOX_Y1 = "bbox.y1";
	public static final String BBOX_Y2 = "bbox.y2";
	/**
	 * These are the same strings as the capacity names of FacilityWrapper, plus gridsizex and
	 * paddingx, which FacilityWrapper lacks.
	 */
	public static final String CAPACITY_BREADTH = "capacity.breadth";
	public static final String CAPACITY_COUNT = "capacity.count";
	public static final String CAPACITY_GRIDSIZEX = "capacity.gridsizex";
	public static final String CAPACITY_HEIGHT = "capacity.height";
	public static final String CAPACITY_LENGTH = "capacity.length";
	public static final String CAPACITY_LOAD = "capacity.load";
	public static final String CAPACITY_MASS = "capacity.mass";
	public static final String CAPACITY_PADDINGX = "capacity.paddingx";
	public static final String ORIGIN_X = "origin.x";
	public static final String ORIGIN_Y = "origin.y";

	public LocationWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public LocationWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public LocationWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
