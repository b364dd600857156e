/*
 * Adds no members to Command; UpAction accepts only this narrower type.
 */
package org.bradetia.gui.actions;

public interface UpCommand extends Command {
}
