package org.bradetia.wrapper;

import java.util.EventListener;

/**
 * Told when the key (POID) of a wrapped object changes.
 */
public interface ObjectNameChangeListener extends EventListener {

	void valueChanged(ObjectNameChangeEvent event);
}
