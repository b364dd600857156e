/*
 * Adds no members to Command; ViewBottomAction's constructor accepts only this type.
 */
package org.bradetia.gui.actions;

public interface ViewBottomCommand extends Command {
}
