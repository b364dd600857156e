package org.bradetia.binding.erm;

import java.util.List;

public interface Contour extends CurveDefinition {

	/** @return the corner points in their order, joined by straight segments; a closed contour repeats its first point at the end */
	List<Point> getPoints();
}
