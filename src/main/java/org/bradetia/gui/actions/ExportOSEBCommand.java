/*
 * Marker subtype of Command accepted by the ExportOSEBAction constructor.
 */
package org.bradetia.gui.actions;

public interface ExportOSEBCommand extends Command{


}
