/*
 * Marker subtype of Command accepted by the EditPropertiesAction constructors.
 */
package org.bradetia.gui.actions;

public interface EditPropertiesCommand extends Command {

}
