package org.bradetia.gui.actions;

/**
 * Command of the "Delete" action
 */
public interface FileDeleteCommand extends Command
{

}
