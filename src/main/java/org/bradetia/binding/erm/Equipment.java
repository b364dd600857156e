/*
 * Information object base for equipment; AirConditioningEquipment extends it directly.
 */
package org.bradetia.binding.erm;

public interface Equipment extends InformationObject {
}
