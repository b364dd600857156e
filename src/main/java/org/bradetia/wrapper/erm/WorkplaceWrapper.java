/*
 * Wraps Workplace objects, adding nothing: each constructor hands its arguments unchanged to
 * AbstractInformationObjectWrapper.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Workplace;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a Workplace.
 */
public class WorkplaceWrapper<T extends Workplace> extends AbstractInformationObjectWrapper<T> {

	/**
	 * WrapperFactory calls this form reflectively with an empty args array; T erases to Workplace,
	 * the type its constructor search matches.
	 */
	public WorkplaceWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public WorkplaceWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public WorkplaceWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
