package org.bradetia.gui.actions;

/**
 * Action pointing to the {@link FileNewFolderCommand} command.
 */
public class FileNewFolderAction extends ActionBinding<FileNewFolderCommand>
{
    public FileNewFolderAction(FileNewFolderCommand command)
    {
        super(command, command.getClass().getSimpleName());
    }
}
