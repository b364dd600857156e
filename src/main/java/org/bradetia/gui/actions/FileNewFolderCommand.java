package org.bradetia.gui.actions;

/**
 * Command of the "New Folder" action
 */
public interface FileNewFolderCommand extends Command
{

}
