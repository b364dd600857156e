/*
 * Marker subtype of Command that parameterizes ExportAction's ActionBinding.
 */
package org.bradetia.gui.actions;

public interface ExportCommand extends Command {
}
