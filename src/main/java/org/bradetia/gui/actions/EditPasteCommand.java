/*
 * Marker subtype of Command that EditPasteAction requires in its constructors.
 */
package org.bradetia.gui.actions;

public interface EditPasteCommand extends Command{

}
