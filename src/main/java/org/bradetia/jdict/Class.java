package org.bradetia.jdict;

import java.util.ArrayList;
import java.util.List;

/**
 * A type of a dictionary {@link Package}, read from an XML schema: a complex type (with fields, maybe
 * abstract, maybe derived from another), an enumeration, or a simple type. Collections, maps and
 * arrays are complex types derived from no other and named "...Collection"/"...List"/"...Set",
 * "...Map" and "...Array" (so a model type such as RuleSet, derived from another, is none of them).
 */
public class Class {
	private final Package owner;
	private final String simpleName;
	private final boolean isAbstract;
	private final boolean simpleType;
	private final String baseName;
	private final List<Field> fields = new ArrayList<>();
	private final List<String> enumValues = new ArrayList<>();

	Class(Package owner, String simpleName, boolean isAbstract, boolean simpleType, String baseName) {
		this.owner = owner;
		this.simpleName = simpleName;
		this.isAbstract = isAbstract;
		this.simpleType = simpleType;
		this.baseName = baseName;
	}

	void addField(Field field) {
		fields.add(field);
	}

	void addEnumValue(String value) {
		enumValues.add(value);
	}

	String getBaseName() {
		return baseName;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public Field[] getFields() {
		return fields.toArray(new Field[0]);
	}

	public String[] getEnumValues() {
		return enumValues.toArray(new String[0]);
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public boolean isEnum() {
		return !enumValues.isEmpty();
	}

	public boolean isSimpleType() {
		return simpleType && !isEnum();
	}

	public boolean isArray() {
		return baseName == null && simpleName.endsWith("Array");
	}

	public boolean isCollection() {
		return baseName == null && (simpleName.endsWith("Collection") || simpleName.endsWith("List") || simpleName.endsWith("Set"));
	}

	public boolean isMap() {
		return baseName == null && simpleName.endsWith("Map");
	}

	/** @return the types of the package that derive from this one, directly or not */
	public Class[] getImplementors() {
		List<Class> implementors = new ArrayList<>();
		for (Class c : owner.getClasses()) {
			for (Class base = owner.find(c.baseName); base != null; base = owner.find(base.baseName)) {
				if (base == this) {
					implementors.add(c);
					break;
				}
			}
		}
		return implementors.toArray(new Class[0]);
	}

	@Override
	public String toString() {
		return owner.getName() + "." + simpleName;
	}
}
