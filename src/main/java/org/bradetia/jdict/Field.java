package org.bradetia.jdict;

/**
 * A field of a dictionary {@link Class}: its name and the name of its type.
 */
public class Field {
	private final String name;
	private final String typeName;

	Field(String name, String typeName) {
		this.name = name;
		this.typeName = typeName;
	}

	public String getName() {
		return name;
	}

	String getTypeName() {
		return typeName;
	}

	@Override
	public String toString() {
		return name + ":" + typeName;
	}
}
