/*
 * Marker interface for the update command; extends Command.
 */
package org.bradetia.gui.actions;

public interface InfoDirUpdateCommand extends Command
{

}
