/*
 * Marker subtype of Command that DownAction accepts in its constructors.
 */
package org.bradetia.gui.actions;

public interface DownCommand extends Command{
}
