/*
 * Matches a value's toString text against a reference text by equality, prefix, suffix or
 * substring, each with a negated form. The comparison is case sensitive.
 */
package org.bradetia.util.filter;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Compares the text of a value (its toString, "" for null) with a reference text.
 */
public class StringComparator extends Comparator<String> {

	private static final long serialVersionUID = 1L;

	private static final Set<Operator> SUPPORTED = Collections.unmodifiableSet(EnumSet.of(Operator.EQUALS,
			Operator.NOT_EQUALS, Operator.STARTS_WITH, Operator.NOT_STARTS_WITH, Operator.ENDS_WITH,
			Operator.NOT_ENDS_WITH, Operator.CONTAINS, Operator.NOT_CONTAINS));

	/**
	 * Kept non-null because setReference maps null to "". With the empty reference, STARTS_WITH,
	 * ENDS_WITH and CONTAINS match every value.
	 */
	private String reference = "";

	public StringComparator() {
		super(Operator.EQUALS);
	}

	@Override
	public void setReference(String reference) {
		this.reference = reference == null ? "" : reference;
	}

	@Override
	public String getReference() {
		return reference;
	}

	@Override
	public Collection<Operator> getSupportedOperators() {
		return SUPPORTED;
	}

	@Override
	public boolean matches(Object value) throws FilterException {
		// A null value becomes "", so EQUALS matches it only when the reference is empty too, and
		// CONTAINS matches it only for the empty reference.
		String text = value == null ? "" : value.toString();
		switch (getOperator()) {
		case EQUALS:
			return text.equals(reference);
		case NOT_EQUALS:
			return !text.equals(reference);
		case STARTS_WITH:
			return text.startsWith(reference);
		case NOT_STARTS_WITH:
			return !text.startsWith(reference);
		case ENDS_WITH:
			return text.endsWith(reference);
		case NOT_ENDS_WITH:
			return !text.endsWith(reference);
		case CONTAINS:
			return text.contains(reference);
		case NOT_CONTAINS:
			return !text.contains(reference);
		default:
			throw new FilterException("cannot compare texts by operator " + getOperator(), null);
		}
	}

	@Override
	public StringComparator copy() {
		StringComparator copy = new StringComparator();
		copy.selectOperator(getOperator());
		copy.setReference(reference);
		return copy;
	}
}
