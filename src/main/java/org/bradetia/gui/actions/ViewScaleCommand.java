/*
 * Adds no methods to Command; it types the argument ViewScaleAction takes.
 */
package org.bradetia.gui.actions;

public abstract interface ViewScaleCommand
    extends Command
{
}
