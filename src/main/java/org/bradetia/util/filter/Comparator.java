package org.bradetia.util.filter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Compares a value with a reference by an operator, e.g. "less than 5" or "starts with 'ab'".
 * Each kind of comparator supports some of the operators.
 *
 * @param <T> type of the reference
 */
public abstract class Comparator<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the comparison operators */
	public enum Operator {
		EQUALS("="),
		NOT_EQUALS("!="),
		LESS_THAN("<"),
		LESS_EQUALS("<="),
		GREATER_THAN(">"),
		GREATER_EQUALS(">="),
		STARTS_WITH("starts with"),
		NOT_STARTS_WITH("not starts with"),
		ENDS_WITH("ends with"),
		NOT_ENDS_WITH("not ends with"),
		CONTAINS("contains"),
		NOT_CONTAINS("not contains"),
		IS_TRUE("is true"),
		IS_FALSE("is false"),
		AND("and");

		private final List<String> symbols;

		Operator(String symbol) {
			this.symbols = Collections.singletonList(symbol);
		}

		/** @return the symbols that stand for this operator, the usual one first */
		public List<String> getSymbols() {
			return symbols;
		}

		/**
		 * @return the operator the symbol stands for
		 * @throws IllegalArgumentException if no operator has the symbol
		 */
		public static Operator fromSymbol(String symbol) {
			for (Operator op : values()) {
				if (op.symbols.contains(symbol)) {
					return op;
				}
			}
			throw new IllegalArgumentException("no operator has the symbol " + symbol);
		}

		@Override
		public String toString() {
			return symbols.get(0);
		}
	}

	private Operator operator;

	protected Comparator(Operator operator) {
		this.operator = operator;
	}

	public Operator getOperator() {
		return operator;
	}

	/**
	 * @throws IllegalArgumentException if this comparator does not support the operator
	 */
	public void selectOperator(Operator operator) {
		if (!getSupportedOperators().contains(operator)) {
			throw new IllegalArgumentException(getClass().getSimpleName() + " does not support operator " + operator);
		}
		this.operator = operator;
	}

	/** @return the usual symbol of the operator, "" if there is none */
	public String getOperatorSymbol() {
		return operator == null ? "" : operator.getSymbols().get(0);
	}

	/** @return operator and reference, e.g. "&lt; 5" */
	public String toSymbol() {
		return getOperatorSymbol() + " " + getReference();
	}

	/** sets the reference and returns this comparator */
	public Comparator<T> withReference(T reference) {
		setReference(reference);
		return this;
	}

	public abstract void setReference(T reference);

	public abstract T getReference();

	public abstract Collection<Operator> getSupportedOperators();

	/** @return true if the value stands in the operator's relation to the reference */
	public abstract boolean matches(Object value) throws FilterException;

	/** @return a new comparator with the same operator and reference */
	public abstract Comparator<T> copy();

	/**
	 * Evaluates an ordering operator for a comparison result.
	 *
	 * @param comparison value compared with reference: negative, zero or positive
	 */
	protected boolean matchesOrder(int comparison) throws FilterException {
		switch (operator) {
		case EQUALS:
			return comparison == 0;
		case NOT_EQUALS:
			return comparison != 0;
		case LESS_THAN:
			return comparison < 0;
		case LESS_EQUALS:
			return comparison <= 0;
		case GREATER_THAN:
			return comparison > 0;
		case GREATER_EQUALS:
			return comparison >= 0;
		default:
			throw new FilterException(getClass().getSimpleName() + " cannot compare by operator " + operator, null);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		Comparator<?> other = (Comparator<?>) o;
		return operator == other.operator && Objects.equals(getReference(), other.getReference());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), operator, getReference());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + toSymbol();
	}
}
