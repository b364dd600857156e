/*
 * DoubleMeasure typed by ElectricCurrent, made from a number and unit or from a formula with or
 * without a unit; each constructor forwards its arguments unchanged.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.ElectricCurrent;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class CurrentMeasure extends DoubleMeasure<ElectricCurrent> {

	private static final long serialVersionUID = 1L;

	public CurrentMeasure(double value, Unit<ElectricCurrent> unit) {
		super(value, unit);
	}

	public CurrentMeasure(String formula, Unit<ElectricCurrent> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public CurrentMeasure(String formula) {
		super(formula);
	}
}
