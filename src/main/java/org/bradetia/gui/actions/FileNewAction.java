/*
 * Binds a FileNewCommand to an action, labelled by the command's simple class name unless a
 * display name is given.
 */
package org.bradetia.gui.actions;

/**
 * Action pointing to the {@link FileNewCommand} command.
 */
public class FileNewAction extends ActionBinding<FileNewCommand>
{
    public FileNewAction(FileNewCommand command)
    {
        super(command, command.getClass().getSimpleName());
    }

    public FileNewAction(FileNewCommand command, String displayName)
    {
        super(command, displayName);
    }
}
