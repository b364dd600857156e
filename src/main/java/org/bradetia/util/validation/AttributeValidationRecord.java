package org.bradetia.util.validation;

import org.apache.log4j.Level;

/**
 * A validation issue of one attribute of an object.
 */
public class AttributeValidationRecord<T> extends ValidationRecord<T> {

	private final String attributeName;

	public AttributeValidationRecord(Level level, String issue, T subject, String attributeName) {
		super(level, issue, subject);
		this.attributeName = attributeName;
	}

	public String getAttributeName() {
		return attributeName;
	}
}
