/*
 * Marker subtype of Command accepted by SearchAction; it declares no methods of its own.
 */
package org.bradetia.gui.actions;

public interface SearchCommand extends Command {
}
