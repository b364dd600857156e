/*
 * Space whose shape is a Geometry and whose center of volume is a Point.
 */
package org.bradetia.binding.erm;

public interface Compartment extends Space {

	Geometry getShape();

	Point getCenterOfVolume();
}
