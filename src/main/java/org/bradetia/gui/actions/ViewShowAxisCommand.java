/*
 * Adds no methods to Command; ViewShowAxisAction's constructor requires this type.
 */
package org.bradetia.gui.actions;

public abstract interface ViewShowAxisCommand
    extends Command
{
}
