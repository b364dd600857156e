/*
 * Marker subtype of Command that EditRenameAction requires in its constructor.
 */
package org.bradetia.gui.actions;

public interface EditRenameCommand extends Command{

}
