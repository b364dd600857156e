/*
 * ProductionEquipment subtype without members; WeldingRobot extends it.
 */
package org.bradetia.binding.erm;

public interface WeldingEquipment extends ProductionEquipment {
}
