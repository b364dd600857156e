/*
 * Marker type for commands run by ToolsPreferencesAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface ToolsPreferencesCommand extends Command {
}
