/*
 * Marker subtype of Command accepted by MinusAction; it declares no methods of its own.
 */
package org.bradetia.gui.actions;

public interface MinusCommand extends Command {
}
