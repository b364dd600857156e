/*
 * ERM object pairing a position point with a direction vector.
 */
package org.bradetia.binding.erm;

public interface PositionVector extends ErmObject {

	Point getPosition();

	Vector getDirection();
}
