/*
 * Frequency measure built on DoubleMeasure; all three constructors hand their arguments unchanged
 * to the superclass, typed to Frequency units.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Frequency;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class FrequencyMeasure extends DoubleMeasure<Frequency> {

	/**
	 * Declared so that serialization does not compute a version on its own.
	 */
	private static final long serialVersionUID = 1L;

	public FrequencyMeasure(double value, Unit<Frequency> unit) {
		super(value, unit);
	}

	public FrequencyMeasure(String formula, Unit<Frequency> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public FrequencyMeasure(String formula) {
		super(formula);
	}
}
