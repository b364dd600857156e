/*
 * Adds no methods to Command; ViewRightAction's constructor requires this type.
 */
package org.bradetia.gui.actions;

public abstract interface ViewRightCommand
    extends Command
{
}
