/*
 * WeldingEquipment subtype that declares no members.
 */
package org.bradetia.binding.erm;

public interface WeldingRobot extends WeldingEquipment {
}
