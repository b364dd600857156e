package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ActivityInstance;
import org.bradetia.objects.ObjectManager;

/**
 * Wraps a ActivityInstance.
 */
public class ActivityInstanceWrapper<T extends ActivityInstance> extends ActivityWrapper<T> {

	public ActivityInstanceWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ActivityInstanceWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ActivityInstanceWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
