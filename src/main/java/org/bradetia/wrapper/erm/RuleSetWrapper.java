/*
 * Wraps RuleSet objects with AbstractInformationObjectWrapper and declares one '#'-prefixed
 * attribute name. The constructors forward unchanged.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.RuleSet;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;

/**
 * Wraps a RuleSet.
 */
public class RuleSetWrapper<T extends RuleSet> extends AbstractInformationObjectWrapper<T> {

	/**
	 * Only declared here; this class neither reads nor builds it.
	 */
	public static final String RULES_WRAPPER = "#rules";

	public RuleSetWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public RuleSetWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public RuleSetWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
