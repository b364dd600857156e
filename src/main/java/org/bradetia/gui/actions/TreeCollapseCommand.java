/*
 * Marker type for commands run by TreeCollapseAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface TreeCollapseCommand extends Command {
}
