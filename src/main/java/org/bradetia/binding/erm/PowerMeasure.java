/*
 * Power measure over DoubleMeasure that accepts only Power units and passes each constructor
 * straight to the superclass.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Power;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class PowerMeasure extends DoubleMeasure<Power> {

	/**
	 * Pinned serial version for serialized compatibility.
	 */
	private static final long serialVersionUID = 1L;

	public PowerMeasure(double value, Unit<Power> unit) {
		super(value, unit);
	}

	public PowerMeasure(String formula, Unit<Power> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public PowerMeasure(String formula) {
		super(formula);
	}
}
