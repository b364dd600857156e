/*
 * Wraps ResourcePool objects with AbstractInformationObjectWrapper and declares one '#'-prefixed
 * attribute name. The three constructors pass everything to the superclass.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ResourcePool;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a ResourcePool.
 */
public class ResourcePoolWrapper<T extends ResourcePool> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Declared for callers; no method in this class reads or builds it.
	 */
	public static final String RESOURCES_WRAPPER = "#resources";

	public ResourcePoolWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ResourcePoolWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ResourcePoolWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
