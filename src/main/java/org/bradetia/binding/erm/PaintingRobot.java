/*
 * Painting equipment subtype that declares nothing beyond PaintingEquipment.
 */
package org.bradetia.binding.erm;

public interface PaintingRobot extends PaintingEquipment {
}
