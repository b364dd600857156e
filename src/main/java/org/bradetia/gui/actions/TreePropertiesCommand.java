/*
 * Marker type for commands run by TreePropertiesAction; adds no methods.
 */
package org.bradetia.gui.actions;

public interface TreePropertiesCommand extends Command {
}
