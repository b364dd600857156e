/*
 * Declares nothing beyond Command; its body is empty and it acts only as a type.
 */
package org.bradetia.gui.actions;

public interface ViewChangeEditModeCommand extends Command {

	
}
