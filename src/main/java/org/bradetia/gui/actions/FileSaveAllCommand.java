/*
 * Marker type for commands bound by FileSaveAllAction; declares nothing beyond Command.
 */
package org.bradetia.gui.actions;

public interface FileSaveAllCommand extends Command
{

}
