/*
 * Marker interface for the request-status command; extends Command.
 */
package org.bradetia.gui.actions;

public interface InfoDirRequestStatusCommand extends Command
{

}
