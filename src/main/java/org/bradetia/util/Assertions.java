package org.bradetia.util;

import java.util.function.Supplier;

/**
 * Checks of preconditions.
 */
public final class Assertions {

	private Assertions() {
	}

	/**
	 * @return the value the supplier gives
	 * @throws IllegalArgumentException with the message if the value is null
	 */
	public static <T> T check(String message, Supplier<T> value) {
		T result = value.get();
		if (result == null) {
			throw new IllegalArgumentException(message);
		}
		return result;
	}
}
