/*
 * Adds no members to Command; ViewBackAction requires exactly this type.
 */
package org.bradetia.gui.actions;

public interface ViewBackCommand extends Command {
}
