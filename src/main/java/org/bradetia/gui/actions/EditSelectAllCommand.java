/*
 * Marker subtype of Command that EditSelectAllAction accepts in its constructor.
 */
package org.bradetia.gui.actions;

public interface EditSelectAllCommand extends Command{

}
