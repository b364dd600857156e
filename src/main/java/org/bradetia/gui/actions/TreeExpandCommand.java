/*
 * Marker type for commands run by TreeExpandAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface TreeExpandCommand extends Command {
}
