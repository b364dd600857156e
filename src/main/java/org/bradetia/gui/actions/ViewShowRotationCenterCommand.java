/*
 * Empty subtype of Command, declaring no members of its own here.
 */
package org.bradetia.gui.actions;

public abstract interface ViewShowRotationCenterCommand
    extends Command
{
}
