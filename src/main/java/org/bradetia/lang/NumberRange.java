/*
 * Keeps a minimum and a maximum that are checked at construction to be in order; instances come
 * only from the double factory.
 */
package org.bradetia.lang;

/**
 * A closed range of numbers.
 */
public class NumberRange<T extends Number & Comparable<T>> {
	private final T minimum;
	private final T maximum;

	private NumberRange(T minimum, T maximum) {
		// Equal bounds pass, while of(5, 2) throws with the message "5.0 > 2.0".
		if (minimum.compareTo(maximum) > 0) {
			throw new IllegalArgumentException(minimum + " > " + maximum);
		}
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static NumberRange<Double> of(double minimum, double maximum) {
		return new NumberRange<>(minimum, maximum);
	}

	@Override
	public String toString() {
		return "[" + minimum + ", " + maximum + "]";
	}
}
