/*
 * Cutting equipment subtype declaring no members, so also a ProductionEquipment.
 */
package org.bradetia.binding.erm;

public interface Burner extends CuttingEquipment {
}
