/*
 * Marker type for commands run by TreeReportAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface TreeReportCommand extends Command {
}
