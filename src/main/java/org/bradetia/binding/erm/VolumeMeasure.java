/*
 * Volume value as a DoubleMeasure bound to the Volume quantity, so units of another dimension are
 * rejected at compile time. Each of the three constructors hands its arguments straight to the
 * superclass.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Volume;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class VolumeMeasure extends DoubleMeasure<Volume> {

	private static final long serialVersionUID = 1L;

	public VolumeMeasure(double value, Unit<Volume> unit) {
		super(value, unit);
	}

	public VolumeMeasure(String formula, Unit<Volume> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public VolumeMeasure(String formula) {
		super(formula);
	}
}
