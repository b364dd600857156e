package org.bradetia.gui.actions;

/**
 * Command run by {@link BottomAction}.
 */
public interface BottomCommand extends Command {

}
