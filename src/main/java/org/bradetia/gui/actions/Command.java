package org.bradetia.gui.actions;

import java.util.EventObject;

@FunctionalInterface
public interface Command {
    /**
     * Runs the command for the given event.
     */
    void run(EventObject event);


}
