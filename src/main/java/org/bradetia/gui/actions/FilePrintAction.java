package org.bradetia.gui.actions;

/**
 * Action pointing to the {@link FilePrintCommand} command.
 */
public class FilePrintAction extends ActionBinding<FilePrintCommand>
{
    public FilePrintAction(FilePrintCommand command)
    {
        super(command, command.getClass().getSimpleName());
    }
}
