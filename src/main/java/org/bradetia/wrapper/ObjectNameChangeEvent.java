package org.bradetia.wrapper;

import java.util.EventObject;

import org.bradetia.binding.POID;

/**
 * The key of a wrapped object changed (for example when a new object got its POID on saving);
 * the source is the wrapper.
 */
public class ObjectNameChangeEvent extends EventObject {

	private final Object oldKey;
	private final Object newKey;

	public ObjectNameChangeEvent(ObjectWrapper wrapper, Object oldKey, Object newKey) {
		super(wrapper);
		this.oldKey = oldKey;
		this.newKey = newKey;
	}

	public ObjectWrapper getWrapper() {
		return (ObjectWrapper) getSource();
	}

	public POID getOldPOID() {
		return oldKey instanceof POID ? (POID) oldKey : null;
	}

	public POID getNewPOID() {
		return newKey instanceof POID ? (POID) newKey : null;
	}
}
