/*
 * Production equipment kind for painting that adds no members of its own.
 */
package org.bradetia.binding.erm;

public interface PaintingEquipment extends ProductionEquipment {
}
