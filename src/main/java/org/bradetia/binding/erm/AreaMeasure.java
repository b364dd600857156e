/*
 * Area-typed DoubleMeasure made from a number and unit, or from a formula with or without a unit;
 * each constructor hands its arguments to DoubleMeasure unchanged.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Area;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class AreaMeasure extends DoubleMeasure<Area> {

	private static final long serialVersionUID = 1L;

	public AreaMeasure(double value, Unit<Area> unit) {
		super(value, unit);
	}

	public AreaMeasure(String formula, Unit<Area> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public AreaMeasure(String formula) {
		super(formula);
	}
}
