/*
 * Wraps Store objects through FacilityWrapper, to which all three constructors pass their
 * arguments unchanged, so Store wrappers share FacilityWrapper's behaviour.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Store;
import org.bradetia.objects.ObjectManager;

/**
 * Wraps a Store.
 */
public class StoreWrapper<T extends Store> extends FacilityWrapper<T> {

	/**
	 * The form WrapperFactory finds and calls with an empty args array.
	 */
	public StoreWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public StoreWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public StoreWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
