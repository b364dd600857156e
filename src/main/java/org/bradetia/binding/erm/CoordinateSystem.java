/*
 * ERM object giving an origin point and two axis vectors.
 */
package org.bradetia.binding.erm;

public interface CoordinateSystem extends ErmObject {

	Point getOrigin();

	Vector getAxis1();

	Vector getAxis2();
}
