/*
 * Adds no methods to Command; it types the argument ViewLightsAction takes.
 */
package org.bradetia.gui.actions;

public abstract interface ViewLightsCommand
    extends Command
{
}
