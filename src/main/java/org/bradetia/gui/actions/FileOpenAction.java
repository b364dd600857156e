package org.bradetia.gui.actions;

/**
 * Action pointing to the {@link FileOpenCommand} command.
 */
public class FileOpenAction<T extends FileOpenCommand> extends ActionBinding<T>
{
    public FileOpenAction(T command)
    {
        super(command, command.getClass().getSimpleName());
    }
}
