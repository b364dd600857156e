/*
 * Production equipment subtype with no members beyond those of ProductionEquipment.
 */
package org.bradetia.binding.erm;

public interface FrameBendingMachine extends ProductionEquipment {
}
