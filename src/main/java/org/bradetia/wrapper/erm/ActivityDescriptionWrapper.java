/*
 * Wraps an ErmObject through AbstractInformationObjectWrapper and adds a typed reader for its
 * planned duration. The three constructors pass their arguments on unchanged.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ErmObject;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a ErmObject.
 */
public class ActivityDescriptionWrapper<T extends ErmObject> extends AbstractInformationObjectWrapper<T> {

	public ActivityDescriptionWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ActivityDescriptionWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ActivityDescriptionWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}

	/**
	 * Reads the attribute value "plannedDuration" and casts it to TimeMeasure. A null value comes
	 * back as null, and a value of any other type throws ClassCastException.
	 */
	public TimeMeasure getPlannedDuration() {
		return (TimeMeasure) getAttributeValue("plannedDuration");
	}
}
