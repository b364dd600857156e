package org.bradetia.util.geom;

import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A plane polygon in space, given by its corner points (the first point need not be repeated).
 */
public class Polygon extends PLine {

	public Polygon(List<Point3d> points) {
		super(points);
	}

	/** @return the area of the polygon (Newell's method: half the length of the sum of the edge cross products) */
	public double getArea3D() {
		Vector3d sum = new Vector3d();
		int n = points.size();
		for (int i = 0; i < n; i++) {
			Point3d a = points.get(i);
			Point3d b = points.get((i + 1) % n);
			sum.x += (a.y - b.y) * (a.z + b.z);
			sum.y += (a.z - b.z) * (a.x + b.x);
			sum.z += (a.x - b.x) * (a.y + b.y);
		}
		return sum.length() / 2;
	}
}
