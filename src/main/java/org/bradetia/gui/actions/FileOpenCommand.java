package org.bradetia.gui.actions;

/**
 * Command of the "Open" action
 */
public interface FileOpenCommand extends Command
{

}
