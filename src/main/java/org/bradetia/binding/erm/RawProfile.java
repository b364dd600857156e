/*
 * Raw material profile described by a single LengthMeasure length.
 */
package org.bradetia.binding.erm;

public interface RawProfile extends RawMaterial {

	LengthMeasure getLength();
}
