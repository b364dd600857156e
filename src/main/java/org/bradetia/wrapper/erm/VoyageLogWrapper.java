/*
 * Wraps VoyageLog objects, passing each constructor's arguments unchanged to
 * AbstractInformationObjectWrapper, and publishes two keys: one for events and one for the planned
 * destination's locality name.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.VoyageLog;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a VoyageLog.
 */
public class VoyageLogWrapper<T extends VoyageLog> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Only the events key starts with #; the other is a lowercase dotted path.
	 */
	public static final String EVENTS_WRAPPER = "#events";
	public static final String PLANNEDDESTINATION_LOCALITYNAME = "planneddestination.localityname";

	public VoyageLogWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public VoyageLogWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public VoyageLogWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
