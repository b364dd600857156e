/*
 * Marker type for commands run by Show3DViewAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface Show3DViewCommand extends Command {
}
