package org.bradetia.gui.actions;

/**
 * "About..." action
 * 
 */
public interface HelpAboutCommand extends Command
{

}
