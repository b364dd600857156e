/*
 * TransportationEquipment that also reports a capacity as a MaximumObject.
 */
package org.bradetia.binding.erm;

public interface Transporter extends TransportationEquipment {

	MaximumObject getCapacity();
}
