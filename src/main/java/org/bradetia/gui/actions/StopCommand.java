/*
 * Marker type for commands run by StopAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface StopCommand extends Command {
}
