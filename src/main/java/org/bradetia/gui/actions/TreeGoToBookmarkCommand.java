/*
 * Marker type for commands run by TreeGoToBookmarkAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface TreeGoToBookmarkCommand extends Command {
}
