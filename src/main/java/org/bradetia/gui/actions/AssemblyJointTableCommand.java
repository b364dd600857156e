package org.bradetia.gui.actions;

/**
 * Command run by {@link AssemblyJointTableAction}.
 */
public interface AssemblyJointTableCommand extends Command {
}
