/*
 * Pressure value as a DoubleMeasure bound to the Pressure quantity, so units of another dimension
 * are rejected at compile time. Each of the three constructors hands its arguments straight to the
 * superclass.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Pressure;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class PressureMeasure extends DoubleMeasure<Pressure> {

	private static final long serialVersionUID = 1L;

	public PressureMeasure(double value, Unit<Pressure> unit) {
		super(value, unit);
	}

	public PressureMeasure(String formula, Unit<Pressure> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public PressureMeasure(String formula) {
		super(formula);
	}
}
