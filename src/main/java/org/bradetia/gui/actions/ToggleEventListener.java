package org.bradetia.gui.actions;

import java.util.EventListener;

/**
 * ToggleEventListener.java
 * 
 * Listener interface for receiving toggle events.
 * 
 *
 */
public interface ToggleEventListener extends EventListener {

	/**
	 * ToggleActionBinding calls this once per listener, after its state has flipped.
	 */
	public void newAction(ToggleEvent te);
	
}
