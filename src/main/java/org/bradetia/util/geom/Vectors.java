package org.bradetia.util.geom;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.bradetia.binding.erm.Vector;
import org.bradetia.util.NumberHelper;

/**
 * Conversions and formatting of vectors.
 */
public final class Vectors {

	/** decimal places kept by the round methods */
	private static final int DECIMALS = 3;

	private Vectors() {
	}

	/** @return the data model vector as vecmath vector; missing coordinates are 0 */
	public static Vector3d toVector3d(Vector vector) {
		Double[] v = vector.getValue();
		return new Vector3d(coordinate(v, 0), coordinate(v, 1), coordinate(v, 2));
	}

	public static Vector3d ermVectorToVector3d(Vector vector) {
		return toVector3d(vector);
	}

	static double coordinate(Double[] values, int index) {
		return values == null || values.length <= index || values[index] == null ? 0.0 : values[index];
	}

	/** @return the value rounded to 3 decimal places, for messages */
	public static double round(double value) {
		return NumberHelper.round(value, DECIMALS);
	}

	/** @return a copy of the point with coordinates rounded to 3 decimal places, for messages */
	public static Point3d round(Point3d p) {
		return new Point3d(round(p.x), round(p.y), round(p.z));
	}
}
