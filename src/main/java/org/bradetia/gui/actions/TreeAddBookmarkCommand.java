/*
 * Marker type for commands run by TreeAddBookmarkAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface TreeAddBookmarkCommand extends Command {
}
