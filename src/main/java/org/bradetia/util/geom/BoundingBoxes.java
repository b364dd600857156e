package org.bradetia.util.geom;

import javax.media.j3d.BoundingBox;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Bounding box helpers.
 */
public final class BoundingBoxes {

	private BoundingBoxes() {
	}

	/** @return the vector from the lower to the upper corner of the box */
	public static Vector3d getDiagonal(BoundingBox box) {
		Point3d lower = new Point3d();
		Point3d upper = new Point3d();
		box.getLower(lower);
		box.getUpper(upper);
		Vector3d diagonal = new Vector3d();
		diagonal.sub(upper, lower);
		return diagonal;
	}
}
