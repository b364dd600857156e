/*
 * Marker subtype of Command accepted by RightAction; it declares no methods of its own.
 */
package org.bradetia.gui.actions;

public interface RightCommand extends Command {
}
