/*
 * Marker subtype of Command accepted by the EditDeleteAction constructors.
 */
package org.bradetia.gui.actions;

public interface EditDeleteCommand extends Command{

}
