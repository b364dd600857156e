package org.bradetia.util.filter;

import java.util.Calendar;
import java.util.Date;

/**
 * Gives a new comparator for values of a type.
 */
public final class ComparatorFactory {

	private ComparatorFactory() {
	}

	/**
	 * @param type             the type of the values to compare
	 * @param compareAsStrings for a type without a comparator of its own: if true, its values are
	 *                         compared by their text, else an IllegalArgumentException is thrown
	 */
	@SuppressWarnings("rawtypes")
	public static Comparator getInstance(Class type, boolean compareAsStrings) {
		if (type == Boolean.class || type == boolean.class) {
			return new BooleanComparator();
		}
		if (Number.class.isAssignableFrom(type) || (type.isPrimitive() && type != char.class && type != void.class)) {
			return new NumberComparator();
		}
		if (Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type)) {
			return new DateComparator();
		}
		if (String.class == type || compareAsStrings) {
			return new StringComparator();
		}
		throw new IllegalArgumentException("no comparator for values of type " + type.getName());
	}
}
