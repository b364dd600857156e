package org.bradetia.lang;

/**
 * Kind of formula a {@link DoubleMeasure} holds: a plain number, one value per state, or a
 * stochastic distribution.
 */
public enum FormulaType {
	CONSTANT, STATE_DEPENDENT, STOCHASTIC_DISTRIBUTION
}
