/*
 * Wraps a FabricationMethod through AbstractInformationObjectWrapper. It adds three public
 * "#"-prefixed string constants and three constructors that pass their arguments on unchanged.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.FabricationMethod;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a FabricationMethod.
 */
public class FabricationMethodWrapper<T extends FabricationMethod> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Each of the three constants is "#" followed by a lower-case word, and they are public for
	 * use outside the class.
	 */
	public static final String PRECONDITIONSRULES_WRAPPER = "#preconditionsrules";
	public static final String SHRINKAGECOMPENSATIONRULES_WRAPPER = "#shrinkagecompensationrules";
	public static final String WORKEFFORTRULES_WRAPPER = "#workeffortrules";

	public FabricationMethodWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public FabricationMethodWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	/**
	 * Wrapper for a new fabrication method of the type, named name, below the object parent.
	 */
	public FabricationMethodWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
