package org.bradetia.wrapper;

import java.util.Arrays;

import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Wraps an array of values, one per attribute name, under a name. Used where a form shows values
 * that belong to no object of their own.
 *
 * @param <I> the type of the key the wrapper is cached under
 */
public class SimpleArrayObjectWrapper<I> extends ObjectWrapper<I, Object[]> {

	private final String name;
	private final String[] attributeNames;
	private final Class[] attributeTypes;

	public SimpleArrayObjectWrapper(String name, String[] attributeNames, Class[] attributeTypes) {
		super(new Object[attributeNames.length]);
		this.name = name;
		this.attributeNames = attributeNames;
		this.attributeTypes = attributeTypes;
		setEditable(true);
	}

	/** Defines the attributes with the values of the array and one group showing them. */
	@Override
	protected void init(Object[] args) {
		guiSpec = new ObjGUI();
		Group group = guiSpec.addGroup(new Group(name));
		for (int i = 0; i < attributeNames.length; i++) {
			defineAttribute(attributeNames[i], attributeTypes[i], getObject()[i]);
			addAttribute(group, attributeNames[i], attributeNames[i], attributeTypes[i], Attribute.Access.RW, null);
		}
	}

	@Override
	protected void loadInternalAttributes() {
	}

	/** Writes the values into the array. */
	@Override
	public void save() {
		for (int i = 0; i < attributeNames.length; i++) {
			getObject()[i] = getAttributeValue(attributeNames[i]);
		}
		clearModified();
	}

	@Override
	public ValidationReport validate() {
		return getValidationReport();
	}

	/** Accepts values of the attribute's type, and null. */
	@Override
	public void validateAttribute(String attributeName, Object value) {
		int index = Arrays.asList(attributeNames).indexOf(attributeName);
		if (index < 0) {
			throw new IllegalArgumentException("no attribute " + attributeName);
		}
		if (value != null && !attributeTypes[index].isInstance(value)) {
			throw new IllegalArgumentException(attributeName + ": not a " + attributeTypes[index].getName());
		}
	}

	@Override
	public String getDisplayName() {
		return name;
	}
}
