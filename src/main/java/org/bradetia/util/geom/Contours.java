package org.bradetia.util.geom;

import org.bradetia.binding.erm.Contour;
import org.bradetia.binding.erm.Geometry;
import org.bradetia.binding.erm.GeometryDefinition;

/**
 * Helpers for contours of the data model.
 */
public final class Contours {

	private Contours() {
	}

	/**
	 * @return the contour that defines the geometry, null for a null geometry
	 * @throws IllegalArgumentException if the geometry is not defined by a contour
	 */
	public static Contour getGeometryAsContour(Geometry geometry) {
		if (geometry == null) {
			return null;
		}
		GeometryDefinition definition = geometry.getDefinition();
		if (!(definition instanceof Contour)) {
			throw new IllegalArgumentException("geometry is not defined by a contour but by " + definition);
		}
		return (Contour) definition;
	}
}
