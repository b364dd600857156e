package org.bradetia.jdict;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The types read from one XML schema; the package is named by the prefix given to
 * {@link TypeDictionary#readSchema} and the schema file's base name.
 */
public class Package {
	private final String name;
	private final Map<String, Class> classes = new LinkedHashMap<>();

	Package(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	void add(Class type) {
		classes.put(type.getSimpleName(), type);
	}

	Class find(String simpleName) {
		return simpleName == null ? null : classes.get(simpleName);
	}

	public Class[] getClasses() {
		return new ArrayList<>(classes.values()).toArray(new Class[0]);
	}
}
