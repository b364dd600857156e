/*
 * Adds no methods to ToggleCommand; ViewToggleAxisAction's constructor requires this type.
 */
package org.bradetia.gui.actions;

public abstract interface ViewToggleAxisCommand
    extends ToggleCommand
{
}
