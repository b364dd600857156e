package org.bradetia.gui.actions;

/**
 * Action pointing to the {@link FileRevertCommand} command.
 */
public class FileRevertAction extends ActionBinding<FileRevertCommand>
{
    public FileRevertAction(FileRevertCommand command)
    {
        super(command, command.getClass().getSimpleName());
    }
}
