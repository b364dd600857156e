/*
 * Marker subtype of Command that the EditCopyAction constructors require.
 */
package org.bradetia.gui.actions;

public interface EditCopyCommand extends Command{
}
