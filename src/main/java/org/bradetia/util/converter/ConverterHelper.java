package org.bradetia.util.converter;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the converters named by attributes' converter class names.
 */
public class ConverterHelper {

	private static final Map<String, Converter> CONVERTERS = new HashMap<>();

	protected ConverterHelper() {
	}

	/**
	 * @return the (shared) converter of the class; the class needs a public no-argument constructor
	 * @throws IllegalArgumentException if there is no such converter class
	 */
	public static Converter getConverter(String className) {
		synchronized (CONVERTERS) {
			Converter converter = CONVERTERS.get(className);
			if (converter == null) {
				try {
					Class<?> cls = Class.forName(className);
					converter = (Converter) cls.getConstructor().newInstance();
				} catch (ReflectiveOperationException | ClassCastException e) {
					throw new IllegalArgumentException("no converter class " + className, e);
				}
				CONVERTERS.put(className, converter);
			}
			return converter;
		}
	}
}
