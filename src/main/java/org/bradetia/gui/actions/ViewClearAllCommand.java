/*
 * Adds no members to Command; ViewClearAllAction takes only this type.
 */
package org.bradetia.gui.actions;

public interface ViewClearAllCommand extends Command {
}
