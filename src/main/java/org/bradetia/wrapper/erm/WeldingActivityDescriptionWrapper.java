/*
 * Wraps ErmObject instances under the name WeldingActivityDescription, passing constructor
 * arguments unchanged to the superclass, with one key for welds.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ErmObject;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a ErmObject.
 */
public class WeldingActivityDescriptionWrapper<T extends ErmObject> extends AbstractInformationObjectWrapper<T> {

	public static final String WELDS_WRAPPER = "#welds";

	/**
	 * T erases to ErmObject, so WrapperFactory's parameter check accepts any ERM object; its name
	 * lookup reaches this class only through a type or supertype named WeldingActivityDescription.
	 */
	public WeldingActivityDescriptionWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public WeldingActivityDescriptionWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public WeldingActivityDescriptionWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
