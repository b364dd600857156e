/*
 * Angle-typed DoubleMeasure made from a number and unit, or from a formula with or without a unit;
 * each constructor hands its arguments to DoubleMeasure unchanged.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Angle;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class AngleMeasure extends DoubleMeasure<Angle> {

	private static final long serialVersionUID = 1L;

	public AngleMeasure(double value, Unit<Angle> unit) {
		super(value, unit);
	}

	public AngleMeasure(String formula, Unit<Angle> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public AngleMeasure(String formula) {
		super(formula);
	}
}
