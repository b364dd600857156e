/*
 * Marker interface for the web support command; extends Command and adds nothing.
 */
package org.bradetia.gui.actions;

public interface HelpWebSupportCommand extends Command
{

}
