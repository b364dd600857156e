/*
 * Adds no methods to Command; it types the argument ViewZoomInAction takes.
 */
package org.bradetia.gui.actions;

public abstract interface ViewZoomInCommand
        extends Command
{
}
