package org.bradetia.binding;

import org.bradetia.jeb.ObjectSet;

/**
 * An object of the model bound to its type: its attributes, relations included, are read and
 * written by name here and through the typed accessors of its type alike.
 */
public interface BoundObjectInstance extends ObjectInstance, AttributeAccessor {

	/** @return the value of the named attribute, null when not set */
	Object getAttribute(String name);

	/** Sets the named attribute; null clears it. */
	void setAttribute(String name, Object value);

	/** @return the object set holding this object, null if none */
	ObjectSet getObjectSet();
}
