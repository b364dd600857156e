/*
 * Information object with a geometric shape and a coordinate system as its position.
 */
package org.bradetia.binding.erm;

public interface ProductComponent extends InformationObject {

	Geometry getShape();

	CoordinateSystem getPosition();
}
