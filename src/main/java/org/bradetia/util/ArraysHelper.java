package org.bradetia.util;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public final class ArraysHelper {

	private ArraysHelper() {
	}

	/** @return true if the array (of objects or primitives) is not null and has elements */
	public static boolean isNotEmpty(Object array) {
		return array != null && Array.getLength(array) > 0;
	}

	/**
	 * @return a new array of the first array's component type with the elements of a followed by those of b
	 */
	public static Object[] concat(Object[] a, Object[] b) {
		Object[] result = (Object[]) Array.newInstance(a.getClass().getComponentType(), a.length + b.length);
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
