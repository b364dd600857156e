/*
 * Marker Command subtype for import actions; declares no methods.
 */
package org.bradetia.gui.actions;

public interface ImportCommand extends Command
{

}
