/*
 * Dimensionless ratio as a DoubleMeasure bound to Dimensionless, so the constructors accept only
 * units without a physical dimension. Each of the three constructors hands its arguments straight
 * to the superclass.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Dimensionless;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class RatioMeasure extends DoubleMeasure<Dimensionless> {

	private static final long serialVersionUID = 1L;

	public RatioMeasure(double value, Unit<Dimensionless> unit) {
		super(value, unit);
	}

	public RatioMeasure(String formula, Unit<Dimensionless> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public RatioMeasure(String formula) {
		super(formula);
	}
}
