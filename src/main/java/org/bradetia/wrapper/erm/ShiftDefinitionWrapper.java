/*
 * Wraps ShiftDefinition objects with AbstractInformationObjectWrapper and declares two attribute
 * names. The three constructors forward their arguments to the superclass unchanged.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ShiftDefinition;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a ShiftDefinition.
 */
public class ShiftDefinitionWrapper<T extends ShiftDefinition> extends AbstractInformationObjectWrapper<T> {

	/**
	 * One dotted name and one '#'-prefixed name; no method in this class reads or builds either.
	 */
	public static final String PERIOD_PERIODTYPE = "period.periodtype";
	public static final String TIMEBLOCKS_WRAPPER = "#timeblocks";

	public ShiftDefinitionWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ShiftDefinitionWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ShiftDefinitionWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
