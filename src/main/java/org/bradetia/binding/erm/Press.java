/*
 * Production equipment kind for presses that adds no members of its own.
 */
package org.bradetia.binding.erm;

public interface Press extends ProductionEquipment {
}
