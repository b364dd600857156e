/*
 * Adds no members to Command; ValidateAction's constructors require this type.
 */
package org.bradetia.gui.actions;

public interface ValidateCommand extends Command {
}
