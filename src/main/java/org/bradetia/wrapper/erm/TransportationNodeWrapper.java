/*
 * Wraps TransportationNode objects, passing each constructor's arguments unchanged to
 * AbstractInformationObjectWrapper, and publishes string keys for six capacity values.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.TransportationNode;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a TransportationNode.
 */
public class TransportationNodeWrapper<T extends TransportationNode> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Lowercase dotted paths under capacity; the same texts exist as separate constants in
	 * TransportationNetworkWrapper and TransportationSegmentWrapper, so a change here does not
	 * carry over.
	 */
	public static final String CAPACITY_BREADTH = "capacity.breadth";
	public static final String CAPACITY_COUNT = "capacity.count";
	public static final String CAPACITY_HEIGHT = "capacity.height";
	public static final String CAPACITY_LENGTH = "capacity.length";
	public static final String CAPACITY_MASS = "capacity.mass";
	public static final String CAPACITY_SPECIFICLOAD = "capacity.specificload";

	/**
	 * The form WrapperFactory matches, T erasing to TransportationNode.
	 */
	public TransportationNodeWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public TransportationNodeWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public TransportationNodeWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
