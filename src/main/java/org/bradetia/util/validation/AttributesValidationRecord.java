package org.bradetia.util.validation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;

/**
 * A validation issue that concerns several attributes of an object together.
 */
public class AttributesValidationRecord<T> extends ValidationRecord<T> {

	private final List<String> attributeNames;

	public AttributesValidationRecord(Level level, String issue, T subject, String... attributeNames) {
		super(level, issue, subject);
		this.attributeNames = Collections.unmodifiableList(Arrays.asList(attributeNames));
	}

	/**
	 * @return true if one of this record's attributes is, or is equivalent to, the given one
	 */
	public boolean appliesToAttribute(String attributeName) {
		for (String name : attributeNames) {
			if (ValidationProcessor.matchEqvAttr(name, attributeName)) {
				return true;
			}
		}
		return false;
	}
}
