/*
 * Marker subtype of Command that EditUndoAction requires in its constructor.
 */
package org.bradetia.gui.actions;

public interface EditUndoCommand extends Command {
}
