/*
 * Adds no members to FileSaveCommand; TxCommitAction accepts only this type.
 */
package org.bradetia.gui.actions;

public interface TxCommitCommand extends FileSaveCommand {
}
