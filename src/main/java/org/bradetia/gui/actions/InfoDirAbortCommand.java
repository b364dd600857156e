/*
 * Marker interface for the abort command; extends Command only.
 */
package org.bradetia.gui.actions;

public interface InfoDirAbortCommand extends Command
{

}
