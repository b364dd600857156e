package org.bradetia.util.geom;

import java.awt.geom.Point2D;

import javax.vecmath.Point3d;

import org.bradetia.binding.erm.Point;

/**
 * Conversions of points of the data model.
 */
public final class Points {

	private Points() {
	}

	/** @return the point; missing coordinates are 0 */
	public static Point3d toPoint3d(Point point) {
		Double[] v = point.getValue();
		return new Point3d(Vectors.coordinate(v, 0), Vectors.coordinate(v, 1), Vectors.coordinate(v, 2));
	}

	public static Point3d ermPointToPoint3d(Point point) {
		return toPoint3d(point);
	}

	/** @return x and y of the point */
	public static Point2D.Double toPoint2D(Point point) {
		Double[] v = point.getValue();
		return new Point2D.Double(Vectors.coordinate(v, 0), Vectors.coordinate(v, 1));
	}
}
