/*
 * Marker subtype of Command that CreateReportAction requires in its constructors.
 */
package org.bradetia.gui.actions;

public interface CreateReportCommand extends Command{


}
