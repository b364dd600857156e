/*
 * Marker type for commands run by Show2DViewAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface Show2DViewCommand extends Command {
}
