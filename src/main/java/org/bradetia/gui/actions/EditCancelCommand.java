/*
 * Marker subtype of Command accepted by the EditCancelAction constructors.
 */
package org.bradetia.gui.actions;

public interface EditCancelCommand extends Command{

}
