/*
 * Marker type for commands run by TreeGoToReferenceAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface TreeGoToReferenceCommand extends Command {
}
