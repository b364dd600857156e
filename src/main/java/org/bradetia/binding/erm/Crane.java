/*
 * Transportation equipment with two loading ranges, each a LengthMeasure.
 */
package org.bradetia.binding.erm;

public interface Crane extends TransportationEquipment {

	LengthMeasure getLoadingRange();

	LengthMeasure getLoadingRange2();
}
