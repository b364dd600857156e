/*
 * Production equipment kind that adds no members, distinguished only by type.
 */
package org.bradetia.binding.erm;

public interface Grinder extends ProductionEquipment {
}
