/*
 * Marker Command subtype for the refresh action; adds no members.
 */
package org.bradetia.gui.actions;

public interface InfoDirRefreshCommand extends Command
{

}
