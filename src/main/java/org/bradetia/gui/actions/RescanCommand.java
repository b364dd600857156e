/*
 * Marker subtype of Command accepted by RescanAction; it declares no methods of its own.
 */
package org.bradetia.gui.actions;

public interface RescanCommand extends Command {
}
