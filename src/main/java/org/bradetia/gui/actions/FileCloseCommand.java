/*
 * Marker subtype of Command that FileCloseAction requires in its constructor.
 */
package org.bradetia.gui.actions;

public interface FileCloseCommand extends Command{

}
