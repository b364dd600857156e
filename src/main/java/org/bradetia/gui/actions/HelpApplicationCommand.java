/*
 * Command subtype marking the application help action; adds no members.
 */
package org.bradetia.gui.actions;

public interface HelpApplicationCommand extends Command
{

}
