/*
 * Marker Command subtype for the version action, with no members.
 */
package org.bradetia.gui.actions;

public interface InfoDirVersionCommand extends Command
{

}
