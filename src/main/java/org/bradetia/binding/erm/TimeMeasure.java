/*
 * Duration value as a DoubleMeasure bound to the Duration quantity, so units of another dimension
 * are rejected at compile time. Each of the three constructors hands its arguments straight to the
 * superclass.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Duration;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class TimeMeasure extends DoubleMeasure<Duration> {

	private static final long serialVersionUID = 1L;

	public TimeMeasure(double value, Unit<Duration> unit) {
		super(value, unit);
	}

	public TimeMeasure(String formula, Unit<Duration> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public TimeMeasure(String formula) {
		super(formula);
	}
}
