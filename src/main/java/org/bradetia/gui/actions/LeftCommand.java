/*
 * Marker subtype of Command that the LeftAction constructors require; it declares no methods of
 * its own.
 */
package org.bradetia.gui.actions;

public interface LeftCommand extends Command {
}
