/*
 * Marker interface extending Command, with no members of its own.
 */
package org.bradetia.gui.actions;

public interface FileSaveCommand extends Command
{

}
