package org.bradetia.wrapper;

/**
 * Receives the object events a broker hands on; every method does nothing until overridden.
 */
public class ObjectEventAdapter implements ObjectAttributeChangeListener, ObjectNameChangeListener {

	@Override
	public void valueChanged(ObjectAttributeChangedEvent event) {
	}

	@Override
	public void valueChanged(ObjectNameChangeEvent event) {
	}

	public void objectDeleted(ObjectDeletedEvent event) {
	}
}
