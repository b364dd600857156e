/*
 * Adds no methods to Command; it types the argument ViewTopAction takes.
 */
package org.bradetia.gui.actions;

public abstract interface ViewTopCommand
    extends Command
{
}
