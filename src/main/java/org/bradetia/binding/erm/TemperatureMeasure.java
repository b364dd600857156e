/*
 * Temperature value as a DoubleMeasure bound to the Temperature quantity, so units of another
 * dimension are rejected at compile time. Each of the three constructors hands its arguments
 * straight to the superclass.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Temperature;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class TemperatureMeasure extends DoubleMeasure<Temperature> {

	private static final long serialVersionUID = 1L;

	public TemperatureMeasure(double value, Unit<Temperature> unit) {
		super(value, unit);
	}

	public TemperatureMeasure(String formula, Unit<Temperature> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public TemperatureMeasure(String formula) {
		super(formula);
	}
}
