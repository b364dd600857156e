/*
 * Production equipment kind for bending pipes, with no members of its own.
 */
package org.bradetia.binding.erm;

public interface PipeBendingMachine extends ProductionEquipment {
}
