/*
 * Narrows ChangeListener for application state; implementations receive a plain Swing ChangeEvent.
 */
package org.bradetia.appfw.appbeans.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// 		Interface for application state listeners
public interface AppStateListener extends ChangeListener {

    @Override
    public void stateChanged(ChangeEvent changeEvent);
}
