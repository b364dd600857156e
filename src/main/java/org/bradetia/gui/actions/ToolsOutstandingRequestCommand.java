/*
 * Marker type for commands run by ToolsOutstandingRequestAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface ToolsOutstandingRequestCommand extends Command {
}
