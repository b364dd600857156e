package org.bradetia.gui.actions;

/**
 * "Save As..." action
 * 
 */
public interface FileSaveAsCommand extends Command
{

}
