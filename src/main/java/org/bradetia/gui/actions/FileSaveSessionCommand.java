package org.bradetia.gui.actions;

/**
 * Saves the current session
 * 
 */
public interface FileSaveSessionCommand extends Command
{

}
