/*
 * Adds no methods to ToggleCommand; it types the argument ViewPanAction takes.
 */
package org.bradetia.gui.actions;

public abstract interface ViewPanCommand
    extends ToggleCommand
{
}
