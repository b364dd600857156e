/*
 * Adds no members to Command; ViewHideItemAction requires exactly this type.
 */
package org.bradetia.gui.actions;

public interface ViewHideItemCommand extends Command {
}
