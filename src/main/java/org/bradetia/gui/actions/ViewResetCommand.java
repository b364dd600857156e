/*
 * Adds no methods to Command; it types the argument ViewResetAction takes.
 */
package org.bradetia.gui.actions;

public abstract interface ViewResetCommand
    extends Command
{
}
