/*
 * Adds no methods to Command; ViewShowItemAction's constructor requires this type.
 */
package org.bradetia.gui.actions;

public abstract interface ViewShowItemCommand
    extends Command
{
}
