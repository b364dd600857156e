/*
 * Binds a FileSaveCommand to an action; without a display name the command's simple class name
 * becomes the label, and a third constructor also passes an icon name.
 */
package org.bradetia.gui.actions;

/**
 * Action pointing to the {@link FileSaveCommand} command.
 */
public class FileSaveAction extends ActionBinding<FileSaveCommand>
{
    public FileSaveAction(FileSaveCommand command)
    {
        super(command, command.getClass().getSimpleName());
    }

    public FileSaveAction(FileSaveCommand command, String displayName)
    {
        super(command, displayName);
    }

    public FileSaveAction(FileSaveCommand command, String displayName, String iconName)
    {
        super(command, displayName, iconName);
    }
}
