/*
 * Marker subtype of Command accepted by ResetAction; it declares no methods of its own.
 */
package org.bradetia.gui.actions;

public interface ResetCommand extends Command {
}
