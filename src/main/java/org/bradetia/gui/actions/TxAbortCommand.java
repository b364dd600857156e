/*
 * Marker subtype of EditCancelCommand accepted by TxAbortAction; declares no methods.
 */
package org.bradetia.gui.actions;

public interface TxAbortCommand extends EditCancelCommand {
}
