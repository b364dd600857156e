package org.bradetia.gui.actions;

/**
 * Command run by {@link ApplExitAction}.
 */
public interface ApplExitCommand extends Command {
}
