/*
 * Marker Command subtype for the retrieve-all action, with no members.
 */
package org.bradetia.gui.actions;

public interface InfoDirRetrieveAllCommand extends Command
{

}
