/*
 * Swing ChangeListener subtype that only redeclares stateChanged and adds no methods.
 */
package org.bradetia.appfw.appbeans.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public interface AppTabSelectionListener extends ChangeListener {

	public void stateChanged(ChangeEvent event);

}
