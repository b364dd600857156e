package org.bradetia.util.converter;

import java.util.ResourceBundle;

/**
 * Converts the values of an attribute to the texts a GUI shows and back.
 */
public interface Converter {

	/**
	 * @throws IllegalArgumentException if the text is not a valid value
	 */
	Object getAsObject(String text);

	String getAsString(Object value);

	/** @param bundle translates texts of the value, if the converter has any (may be null) */
	default String getAsString(Object value, ResourceBundle bundle) {
		return getAsString(value);
	}
}
