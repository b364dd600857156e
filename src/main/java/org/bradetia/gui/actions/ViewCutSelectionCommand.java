/*
 * Adds no members to Command; ViewCutSelectionAction accepts only this type.
 */
package org.bradetia.gui.actions;

public interface ViewCutSelectionCommand extends Command {
}
