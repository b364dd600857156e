package org.bradetia.util.filter;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * Compares dates (Date or Calendar values) with a reference date; "less than" means earlier.
 * The reference is a Date or a Calendar.
 */
public class DateComparator extends Comparator<Object> {

	private static final long serialVersionUID = 1L;

	private Date reference;

	public DateComparator() {
		super(Operator.EQUALS);
	}

	/**
	 * @throws IllegalArgumentException if the reference is neither null, a Date nor a Calendar
	 */
	@Override
	public void setReference(Object reference) {
		if (reference == null || reference instanceof Date) {
			this.reference = (Date) reference;
		} else if (reference instanceof Calendar) {
			this.reference = ((Calendar) reference).getTime();
		} else {
			throw new IllegalArgumentException("not a date: " + reference);
		}
	}

	@Override
	public Date getReference() {
		return reference;
	}

	@Override
	public Collection<Operator> getSupportedOperators() {
		return NumberComparator.ORDER_OPERATORS;
	}

	/** @return false for a null value or reference */
	@Override
	public boolean matches(Object value) throws FilterException {
		if (value == null || reference == null) {
			return false;
		}
		long time;
		if (value instanceof Date) {
			time = ((Date) value).getTime();
		} else if (value instanceof Calendar) {
			time = ((Calendar) value).getTimeInMillis();
		} else {
			throw new FilterException("not a date: " + value, null);
		}
		return matchesOrder(Long.compare(time, reference.getTime()));
	}

	@Override
	public DateComparator copy() {
		DateComparator copy = new DateComparator();
		copy.selectOperator(getOperator());
		copy.setReference(reference);
		return copy;
	}
}
