/*
 * Marker subtype of Command accepted by PlusAction; it declares no methods of its own.
 */
package org.bradetia.gui.actions;

public interface PlusCommand extends Command {
}
