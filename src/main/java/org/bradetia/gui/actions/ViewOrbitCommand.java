/*
 * Adds no methods to ToggleCommand; ViewOrbitAction's constructor requires this type.
 */
package org.bradetia.gui.actions;

public abstract interface ViewOrbitCommand
    extends ToggleCommand
{
}
