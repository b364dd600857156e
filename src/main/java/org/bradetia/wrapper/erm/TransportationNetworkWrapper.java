/*
 * Wraps TransportationNetwork objects, passing each constructor's arguments unchanged to
 * AbstractInformationObjectWrapper, and publishes string keys for the network's capacity values
 * and for its nodes and segments.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.TransportationNetwork;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a TransportationNetwork.
 */
public class TransportationNetworkWrapper<T extends TransportationNetwork> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Capacity keys are lowercase dotted paths; TransportationNodeWrapper and
	 * TransportationSegmentWrapper hold the same six texts as separate constants, so editing one
	 * copy leaves the others unchanged.
	 */
	public static final String CAPACITY_BREADTH = "capacity.breadth";
	public static final String CAPACITY_COUNT = "capacity.count";
	public static final String CAPACITY_HEIGHT = "capacity.height";
	public static final String CAPACITY_LENGTH = "capacity.length";
	public static final String CAPACITY_MASS = "capacity.mass";
	public static final String CAPACITY_SPECIFICLOAD = "capacity.specificload";
	/**
	 * Keys for nodes and segments; they start with # rather than being a dotted path.
	 */
	public static final String NODES_WRAPPER = "#nodes";
	public static final String SEGMENTS_WRAPPER = "#segments";

	public TransportationNetworkWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public TransportationNetworkWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public TransportationNetworkWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
