/*
 * Wraps an ActivityTemplate as an ActivityWrapper, so a template gets the predecessor, successor,
 * instance and description readers of an activity. It adds only constructors.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ActivityTemplate;
import org.bradetia.objects.ObjectManager;

/**
 * Wraps a ActivityTemplate.
 */
public class ActivityTemplateWrapper<T extends ActivityTemplate> extends ActivityWrapper<T> {

	/**
	 * Wraps an existing template, passing null as args.
	 */
	public ActivityTemplateWrapper(T object, ObjectManager objectManager) {
		this(object, objectManager, null);
	}

	public ActivityTemplateWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	/**
	 * Wrapper for a new template of the type, to be named name, with null args.
	 */
	public ActivityTemplateWrapper(Class type, ObjectManager objectManager, String name) {
		this(type, objectManager, name, null);
	}

	public ActivityTemplateWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ActivityTemplateWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
