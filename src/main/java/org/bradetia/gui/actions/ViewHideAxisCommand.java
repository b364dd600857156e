/*
 * Adds no members to Command; ViewHideAxisAction accepts only this type.
 */
package org.bradetia.gui.actions;

public interface ViewHideAxisCommand extends Command {
}
