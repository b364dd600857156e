package org.bradetia.wrapper;

import java.util.EventListener;

/**
 * Told when an attribute of a wrapper changes.
 */
public interface ObjectAttributeChangeListener extends EventListener {

	void valueChanged(ObjectAttributeChangedEvent event);
}
