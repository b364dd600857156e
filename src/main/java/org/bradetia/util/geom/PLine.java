package org.bradetia.util.geom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A polyline: points in space joined by straight segments. It is closed if its last point
 * repeats its first.
 */
public class PLine {

	/** points closer than this count as the same */
	private static final double SAME_POINT = 1e-9;

	protected final List<Point3d> points;

	public PLine(List<Point3d> points) {
		this.points = new ArrayList<>(points.size());
		for (Point3d p : points) {
			this.points.add(new Point3d(p));
		}
	}

	public Point3d get(int index) {
		return points.get(index);
	}

	public void add(Point3d point) {
		points.add(point);
	}

	public int size() {
		return points.size();
	}

	public List<Point3d> getPoints() {
		return Collections.unmodifiableList(points);
	}

	public boolean isClosed() {
		return points.size() > 1 && points.get(0).distance(points.get(points.size() - 1)) <= SAME_POINT;
	}

	/** transforms all points */
	public void transform(Transform3D transform) {
		for (Point3d p : points) {
			transform.transform(p);
		}
	}

	/**
	 * Removes each point that lies within the tolerance of its predecessor, or within the
	 * tolerance of the straight line between its neighbours.
	 */
	public void removeRedundantPoints(double tolerance) {
		List<Point3d> result = new ArrayList<>();
		for (Point3d p : points) {
			if (!result.isEmpty() && result.get(result.size() - 1).distance(p) <= tolerance) {
				continue;
			}
			if (result.size() >= 2 && distanceToLine(result.get(result.size() - 1), result.get(result.size() - 2), p) <= tolerance) {
				result.remove(result.size() - 1);
			}
			result.add(p);
		}
		points.clear();
		points.addAll(result);
	}

	/** @return the distance of p from the segment a-b */
	private static double distanceToLine(Point3d p, Point3d a, Point3d b) {
		Vector3d ab = new Vector3d();
		ab.sub(b, a);
		Vector3d ap = new Vector3d();
		ap.sub(p, a);
		double len2 = ab.lengthSquared();
		if (len2 == 0) {
			return ap.length();
		}
		double t = Math.max(0, Math.min(1, ap.dot(ab) / len2));
		Vector3d foot = new Vector3d(ab);
		foot.scale(t);
		ap.sub(foot);
		return ap.length();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + points;
	}
}
