/*
 * ProductionEquipment subtype with no members of its own.
 */
package org.bradetia.binding.erm;

public interface Roller extends ProductionEquipment {
}
