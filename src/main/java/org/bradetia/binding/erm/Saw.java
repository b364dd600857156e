/*
 * CuttingEquipment subtype that declares no members.
 */
package org.bradetia.binding.erm;

public interface Saw extends CuttingEquipment {
}
