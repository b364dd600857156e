/*
 * Production equipment extended by Burner, Cutter, CuttingRobot and Drill; declares nothing
 * itself.
 */
package org.bradetia.binding.erm;

public interface CuttingEquipment extends ProductionEquipment {
}
