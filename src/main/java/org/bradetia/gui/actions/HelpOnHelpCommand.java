/*
 * Marker Command subtype for the help-on-help action, with no members.
 */
package org.bradetia.gui.actions;

public interface HelpOnHelpCommand extends Command
{

}
