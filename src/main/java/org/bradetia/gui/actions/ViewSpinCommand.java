/*
 * Adds no methods to ToggleCommand; it types the argument ViewSpinAction takes.
 */
package org.bradetia.gui.actions;

public abstract interface ViewSpinCommand
	extends ToggleCommand
{
}
