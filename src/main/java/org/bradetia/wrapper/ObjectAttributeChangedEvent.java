/*
 * An immutable record of one attribute change, carrying the name with its old and new values; the
 * wrapper that fires it is the event source.
 */
package org.bradetia.wrapper;

import java.util.EventObject;

/**
 * An attribute of a wrapper changed; the source is the wrapper.
 */
public class ObjectAttributeChangedEvent extends EventObject {

	private final String attributeName;
	/**
	 * Null both for an unset value and when update() resends every attribute without its old
	 * value.
	 */
	private final Object oldValue;
	private final Object newValue;

	public ObjectAttributeChangedEvent(ObjectWrapper wrapper, String attributeName, Object oldValue, Object newValue) {
		super(wrapper);
		this.attributeName = attributeName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public ObjectWrapper getWrapper() {
		// The cast holds because the constructor only accepts an ObjectWrapper as source.
		return (ObjectWrapper) getSource();
	}

	public String getAttributeName() {
		return attributeName;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
