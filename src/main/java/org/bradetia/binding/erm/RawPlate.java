/*
 * Raw material plate described by a length and a breadth, both LengthMeasure values.
 */
package org.bradetia.binding.erm;

public interface RawPlate extends RawMaterial {

	LengthMeasure getLength();

	LengthMeasure getBreadth();
}
