package org.bradetia.util.filter;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Tells whether a value is true or false; the operator says which. A Boolean value is taken
 * as it is, any other value by its text ("true", without case); null is false.
 */
public class BooleanComparator extends Comparator<Object> {

	private static final long serialVersionUID = 1L;

	private static final Set<Operator> SUPPORTED = Collections.unmodifiableSet(EnumSet.of(Operator.IS_TRUE, Operator.IS_FALSE));

	private Object reference;

	public BooleanComparator() {
		super(Operator.IS_TRUE);
	}

	/** the reference plays no part in the comparison; it is kept for display */
	@Override
	public void setReference(Object reference) {
		this.reference = reference;
	}

	@Override
	public Object getReference() {
		return reference;
	}

	@Override
	public Collection<Operator> getSupportedOperators() {
		return SUPPORTED;
	}

	@Override
	public boolean matches(Object value) throws FilterException {
		boolean isTrue = value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString().trim());
		return getOperator() == Operator.IS_TRUE ? isTrue : !isTrue;
	}

	@Override
	public String toSymbol() {
		return getOperatorSymbol();
	}

	@Override
	public BooleanComparator copy() {
		BooleanComparator copy = new BooleanComparator();
		copy.selectOperator(getOperator());
		copy.setReference(reference);
		return copy;
	}
}
