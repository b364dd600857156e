/*
 * Adds no members to Command; ViewDocumentAction requires this type.
 */
package org.bradetia.gui.actions;

public interface ViewDocumentCommand extends Command {
}
