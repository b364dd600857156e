/*
 * Marker type for commands run by ShowPropertiesAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface ShowPropertiesCommand extends Command {
}
