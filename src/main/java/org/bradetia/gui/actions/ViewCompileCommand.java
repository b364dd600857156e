/*
 * Adds no members to Command; ViewCompileAction's constructor requires this type.
 */
package org.bradetia.gui.actions;

public interface ViewCompileCommand extends Command {
}
