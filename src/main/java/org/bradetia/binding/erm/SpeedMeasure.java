/*
 * Speed value as a DoubleMeasure bound to the Velocity quantity, so units of another dimension are
 * rejected at compile time. Each of the three constructors hands its arguments straight to the
 * superclass.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Velocity;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class SpeedMeasure extends DoubleMeasure<Velocity> {

	private static final long serialVersionUID = 1L;

	public SpeedMeasure(double value, Unit<Velocity> unit) {
		super(value, unit);
	}

	public SpeedMeasure(String formula, Unit<Velocity> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public SpeedMeasure(String formula) {
		super(formula);
	}
}
