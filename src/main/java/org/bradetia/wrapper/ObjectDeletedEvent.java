package org.bradetia.wrapper;

import java.util.EventObject;

/**
 * A wrapped object was deleted; the source is the broker, the wrapper is the one it held.
 */
public class ObjectDeletedEvent extends EventObject {

	private final ObjectWrapper wrapper;

	public ObjectDeletedEvent(Object source, ObjectWrapper wrapper) {
		super(source);
		this.wrapper = wrapper;
	}

	public ObjectWrapper getWrapper() {
		return wrapper;
	}
}
