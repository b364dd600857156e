/*
 * Geometry definition of a block given by three lengths along x, y and z.
 */
package org.bradetia.binding.erm;

public interface BlockVolume extends GeometryDefinition {

	LengthMeasure getX();

	LengthMeasure getY();

	LengthMeasure getZ();
}
