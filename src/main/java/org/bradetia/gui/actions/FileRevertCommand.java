package org.bradetia.gui.actions;

/**
 * Command of the "Revert" action
 */
public interface FileRevertCommand extends Command
{

}
