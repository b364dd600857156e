/*
 * Marker type for commands run by StartAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface StartCommand extends Command {
}
