/*
 * Wraps Transition objects; its constructors pass their arguments unchanged to
 * AbstractInformationObjectWrapper, with one shortcut for callers that have no args.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Transition;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a Transition.
 */
public class TransitionWrapper<T extends Transition> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Delegates with null args, whereas WrapperFactory passes an empty array through the
	 * three-parameter form, so the superclass can receive either.
	 */
	public TransitionWrapper(T object, ObjectManager objectManager) {
		this(object, objectManager, null);
	}

	public TransitionWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public TransitionWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public TransitionWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
