package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps an Activity, or a Process (a ProcessWrapper is an activity of the Gantt chart too).
 */
public class ActivityWrapper<T extends InformationObject> extends AbstractInformationObjectWrapper<T> {

	public ActivityWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ActivityWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ActivityWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
