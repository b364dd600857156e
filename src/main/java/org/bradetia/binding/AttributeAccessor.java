package org.bradetia.binding;

/**
 * Something whose attributes can be read; it is known by an id.
 */
public interface AttributeAccessor {

	Object getID();
}
