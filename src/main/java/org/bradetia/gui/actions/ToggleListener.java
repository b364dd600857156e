package org.bradetia.gui.actions;

import java.util.EventListener;

/**
 * Represents a ToggleListener for synchronizing command execution and action state.
 *
 */
public interface ToggleListener extends EventListener {
    /**
     * Notifies the listener that the state of the action has changed.
     *
     * @param e the ToggleEvent.
     */
    public void stateChanged(ToggleEvent e);
}
