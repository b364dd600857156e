package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Activity;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a Activity.
 */
public class ActivityWrapper<T extends Activity> extends AbstractInformationObjectWrapper<T> {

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
