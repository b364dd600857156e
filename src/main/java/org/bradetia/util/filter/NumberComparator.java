/*
 * Matches values against a reference number with the six ordering operators. Each value becomes a
 * double: a Number directly, any other value by parsing its trimmed text. The sign of
 * Double.compare then picks the result through matchesOrder.
 */
package org.bradetia.util.filter;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Compares numbers with a reference number, by their double values.
 */
public class NumberComparator extends Comparator<Number> {

	private static final long serialVersionUID = 1L;

	/**
	 * DateComparator also returns this set, so both offer exactly these operators.
	 */
	static final Set<Operator> ORDER_OPERATORS = Collections.unmodifiableSet(EnumSet.of(Operator.EQUALS,
			Operator.NOT_EQUALS, Operator.LESS_THAN, Operator.LESS_EQUALS, Operator.GREATER_THAN,
			Operator.GREATER_EQUALS));

	private Number reference;

	public NumberComparator() {
		super(Operator.EQUALS);
	}

	@Override
	public void setReference(Number reference) {
		this.reference = reference;
	}

	@Override
	public Number getReference() {
		return reference;
	}

	@Override
	public Collection<Operator> getSupportedOperators() {
		return ORDER_OPERATORS;
	}

	/** @return false for a null value or reference; a value that is no number is parsed from its text */
	@Override
	public boolean matches(Object value) throws FilterException {
		if (value == null || reference == null) {
			return false;
		}
		double number;
		if (value instanceof Number) {
			number = ((Number) value).doubleValue();
		} else {
			try {
				// Text such as " 2.5 " parses to 2.5. Unparsable text throws FilterException
				// instead of counting as a mismatch.
				number = Double.parseDouble(value.toString().trim());
			} catch (NumberFormatException e) {
				throw new FilterException("not a number: " + value, e);
			}
		}
		// Double.compare orders NaN above every number and -0.0 below 0.0, which differs from the
		// primitive == and < operators.
		return matchesOrder(Double.compare(number, reference.doubleValue()));
	}

	@Override
	public NumberComparator copy() {
		NumberComparator copy = new NumberComparator();
		copy.selectOperator(getOperator());
		copy.setReference(reference);
		return copy;
	}
}
