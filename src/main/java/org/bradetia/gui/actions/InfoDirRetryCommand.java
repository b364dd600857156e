/*
 * Marker Command subtype for the retry action; declares nothing.
 */
package org.bradetia.gui.actions;

public interface InfoDirRetryCommand extends Command
{

}
