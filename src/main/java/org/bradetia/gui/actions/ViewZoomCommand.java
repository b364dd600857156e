/*
 * Adds no methods to ToggleCommand; ViewZoomAction's constructor requires this type.
 */
package org.bradetia.gui.actions;

public abstract interface ViewZoomCommand
    extends ToggleCommand
{
}
