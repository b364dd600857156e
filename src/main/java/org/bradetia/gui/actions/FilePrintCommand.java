package org.bradetia.gui.actions;

/**
 * Command of the "Print" action
 */
public interface FilePrintCommand extends Command
{

}
