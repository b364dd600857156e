/*
 * Narrows ProcessWrapper to ProcessTemplate objects, so it inherits the activity and starter
 * queries, and adds two shorter constructors.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ProcessTemplate;
import org.bradetia.objects.ObjectManager;

/**
 * Wraps a ProcessTemplate.
 */
public class ProcessTemplateWrapper<T extends ProcessTemplate> extends ProcessWrapper<T> {

	/**
	 * Same as the three-argument constructor with args set to null.
	 */
	public ProcessTemplateWrapper(T object, ObjectManager objectManager) {
		this(object, objectManager, null);
	}

	public ProcessTemplateWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	/**
	 * Delegates to the four-argument constructor with args null.
	 */
	public ProcessTemplateWrapper(Class type, ObjectManager objectManager, String name) {
		this(type, objectManager, name, null);
	}

	public ProcessTemplateWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ProcessTemplateWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
