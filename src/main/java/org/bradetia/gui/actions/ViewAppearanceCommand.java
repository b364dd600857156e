/*
 * Adds no members to Command; ViewAppearanceAction's constructor takes only this type.
 */
package org.bradetia.gui.actions;

public interface ViewAppearanceCommand extends Command {
}
