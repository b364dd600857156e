package org.bradetia.gui.actions;

/**
 * Command of the "New" action
 */
public interface FileNewCommand extends Command
{

}
