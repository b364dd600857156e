/*
 * Marker interface for the single retrieve command; extends Command only.
 */
package org.bradetia.gui.actions;

public interface InfoDirRetrieveCommand extends Command
{

}
