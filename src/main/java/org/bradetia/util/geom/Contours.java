package org.bradetia.util.geom;

import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import org.bradetia.binding.erm.Contour;
import org.bradetia.binding.erm.Geometry;
import org.bradetia.binding.erm.GeometryDefinition;
import org.bradetia.binding.erm.Point;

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

	/**
	 * @param transform applied to the points unless null
	 * @param close     whether to repeat the first point at the end where the contour does not
	 * @return the polyline through the contour's points in their order
	 */
	public static PLine ermContour2PLine(Contour contour, Transform3D transform, boolean close) {
		List<Point3d> points = new ArrayList<>();
		for (Point point : contour.getPoints()) {
			points.add(Points.toPoint3d(point));
		}
		PLine pline = new PLine(points);
		if (close && pline.size() > 1 && !pline.isClosed()) {
			pline.add(new Point3d(pline.get(0)));
		}
		if (transform != null) {
			pline.transform(transform);
		}
		return pline;
	}

	/** @return the polygon of the contour's points, transformed unless the transform is null */
	public static Polygon ermContour2Polygon(Contour contour, Transform3D transform) {
		return new Polygon(ermContour2PLine(contour, transform, false).getPoints());
	}
}
