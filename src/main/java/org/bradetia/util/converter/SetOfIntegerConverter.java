/*
 * Parses text of integers into a SetOfInteger and joins any iterable value back into text with ",
 * " between the items.
 */
package org.bradetia.util.converter;

import java.util.StringJoiner;

import org.bradetia.lang.SetOfInteger;

/**
 * Converts a set of integers to a comma separated list ("1, 3, 5") and back.
 */
public class SetOfIntegerConverter implements Converter {

	@Override
	public SetOfInteger getAsObject(String text) {
		SetOfInteger set = new SetOfInteger();
		if (text != null) {
			// Any run of commas, semicolons and whitespace counts as one separator, so "1, 3;5"
			// gives 1, 3 and 5. Leading separators yield an empty first part, which the check
			// below skips.
			for (String part : text.split("[,;\\s]+")) {
				if (!part.isEmpty()) {
					try {
						set.add(Integer.valueOf(part));
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException("not a list of integers: " + text, e);
					}
				}
			}
		}
		return set;
	}

	@Override
	public String getAsString(Object value) {
		if (value == null) {
			return "";
		}
		StringJoiner joiner = new StringJoiner(", ");
		for (Object item : (Iterable<?>) value) {
			joiner.add(String.valueOf(item));
		}
		return joiner.toString();
	}
}
