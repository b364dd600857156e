package org.bradetia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Comparisons of floating point numbers within a tolerance.
 */
public final class NumberHelper {

	/** tolerance of {@link #epsilonEquals(double, double)} */
	public static final double EPSILON = 1e-9;
	/** the coarser tolerance of {@link #epsilon2Equals(double, double)} */
	public static final double EPSILON2 = 1e-6;

	private NumberHelper() {
	}

	public static boolean epsilonEquals(double a, double b) {
		return Math.abs(a - b) <= EPSILON;
	}

	public static boolean epsilon2Equals(double a, double b) {
		return Math.abs(a - b) <= EPSILON2;
	}

	public static boolean isZero(double value) {
		return epsilonEquals(value, 0.0);
	}

	/** compares as equal the numbers whose double values are epsilon equal */
	public static int compareEpsilon(Number a, Number b) {
		double x = a.doubleValue();
		double y = b.doubleValue();
		return epsilonEquals(x, y) ? 0 : Double.compare(x, y);
	}

	/** @return the value rounded half up to the number of decimal places */
	public static double round(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}
}
