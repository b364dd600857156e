/*
 * Length measure on DoubleMeasure; its Length type parameter confines the value and formula
 * constructors to length units.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Length;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class LengthMeasure extends DoubleMeasure<Length> {

	/**
	 * Fixed serial version that Java serialization uses for compatibility checks.
	 */
	private static final long serialVersionUID = 1L;

	public LengthMeasure(double value, Unit<Length> unit) {
		super(value, unit);
	}

	public LengthMeasure(String formula, Unit<Length> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public LengthMeasure(String formula) {
		super(formula);
	}
}
