/*
 * Adds no methods to Command; it types the argument ViewShowGridAction takes.
 */
package org.bradetia.gui.actions;

public abstract interface ViewShowGridCommand
    extends Command
{
}
