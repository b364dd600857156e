/*
 * Wraps WorkCenter objects, passing each constructor's arguments unchanged to
 * AbstractInformationObjectWrapper, and publishes keys for facilities and internal buffers.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.WorkCenter;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a WorkCenter.
 */
public class WorkCenterWrapper<T extends WorkCenter> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Both keys begin with #, not a dotted path.
	 */
	public static final String FACILITIES_WRAPPER = "#facilities";
	public static final String INTERNALBUFFERS_WRAPPER = "#internalbuffers";

	/**
	 * WrapperFactory matches this form, T erasing to WorkCenter, and passes an empty args array.
	 */
	public WorkCenterWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public WorkCenterWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public WorkCenterWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
