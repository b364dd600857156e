/*
 * Wraps a FacilityGroup through AbstractInformationObjectWrapper. It adds two public "#"-prefixed
 * string constants and constructors that pass their arguments on unchanged.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a FacilityGroup.
 */
public class FacilityGroupWrapper<T extends FacilityGroup> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Both constants are "#" followed by a lower-case word, public for code outside the class.
	 */
	public static final String FACILITIES_WRAPPER = "#facilities";
	public static final String RESOURCEREQUIREMENTS_WRAPPER = "#resourcerequirements";

	public FacilityGroupWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public FacilityGroupWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	/**
	 * Wrapper for a new facility group of the type, named name, below the object parent.
	 */
	public FacilityGroupWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
