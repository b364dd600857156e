/*
 * Marker subtype of Command that EditCutAction accepts in its constructors.
 */
package org.bradetia.gui.actions;

public interface EditCutCommand extends Command{


}
