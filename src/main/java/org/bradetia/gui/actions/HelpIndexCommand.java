/*
 * Marker interface for the help index command; extends Command only.
 */
package org.bradetia.gui.actions;

public interface HelpIndexCommand extends Command
{

}
