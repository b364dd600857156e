/*
 * Marker type for commands run by TopAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface TopCommand extends Command {
}
