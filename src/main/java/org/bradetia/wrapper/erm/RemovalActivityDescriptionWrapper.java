/*
 * Places an ErmObject under AbstractInformationObjectWrapper and declares one '#'-prefixed
 * attribute name. The constructors forward every argument to the superclass.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ErmObject;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a ErmObject.
 */
public class RemovalActivityDescriptionWrapper<T extends ErmObject> extends AbstractInformationObjectWrapper<T> {

	/**
	 * A name only: nothing in this class reads or fills this attribute.
	 */
	public static final String PARTSTOREMOVE_WRAPPER = "#partstoremove";

	public RemovalActivityDescriptionWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public RemovalActivityDescriptionWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public RemovalActivityDescriptionWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
