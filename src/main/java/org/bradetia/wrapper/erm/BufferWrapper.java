/*
 * Wraps a Buffer as a FacilityWrapper and adds nothing. Each constructor hands its arguments to
 * FacilityWrapper unchanged.
 */
package org.bradetia.wrapper.erm;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Buffer;
import org.bradetia.objects.ObjectManager;

/**
 * Wraps a Buffer.
 */
public class BufferWrapper<T extends Buffer> extends FacilityWrapper<T> {

	public BufferWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public BufferWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	/**
	 * Wrapper for a new buffer of the type, named name, below the object parent.
	 */
	public BufferWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}
}
