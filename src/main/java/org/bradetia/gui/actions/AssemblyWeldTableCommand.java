package org.bradetia.gui.actions;

/**
 * Command run by {@link AssemblyWeldTableAction}.
 */
 public interface  AssemblyWeldTableCommand extends Command {
}
