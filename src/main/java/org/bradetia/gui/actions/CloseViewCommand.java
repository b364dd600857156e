package org.bradetia.gui.actions;

/**
 * Command run by {@link CloseViewAction}.
 */
public interface CloseViewCommand extends Command {
}
