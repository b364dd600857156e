/*
 * Adds no methods to Command; ViewZoomOutAction's constructor requires this type.
 */
package org.bradetia.gui.actions;

public abstract interface ViewZoomOutCommand
    extends Command
{
}
