package org.bradetia.gui.actions;

/**
 * Command run by {@link AssemblySchedulingTableAction}.
 */
public interface AssemblySchedulingTableCommand extends Command {
}
