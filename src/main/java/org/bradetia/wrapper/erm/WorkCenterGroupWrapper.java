/*
 * Wraps WorkCenterGroup objects, adding nothing: each constructor hands its arguments unchanged to
 * AbstractInformationObjectWrapper.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.WorkCenterGroup;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a WorkCenterGroup.
 */
public class WorkCenterGroupWrapper<T extends WorkCenterGroup> extends AbstractInformationObjectWrapper<T> {

	/**
	 * The form WrapperFactory calls with an empty args array; T erases to WorkCenterGroup, the
	 * type its constructor search matches.
	 */
	public WorkCenterGroupWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public WorkCenterGroupWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public WorkCenterGroupWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
