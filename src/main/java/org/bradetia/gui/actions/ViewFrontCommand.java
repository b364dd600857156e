/*
 * Adds no members to Command; ViewFrontAction's constructor takes only this type.
 */
package org.bradetia.gui.actions;

public interface ViewFrontCommand extends Command {
}
