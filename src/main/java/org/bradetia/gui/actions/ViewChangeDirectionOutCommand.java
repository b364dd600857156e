/*
 * Declares nothing beyond Command and serves only as a distinct command type.
 */
package org.bradetia.gui.actions;

public  interface ViewChangeDirectionOutCommand extends Command {
}
