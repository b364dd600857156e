/*
 * DoubleMeasure typed by ElectricConductance, made from a number and unit or from a formula with
 * or without a unit; every constructor forwards its arguments to DoubleMeasure unchanged.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.ElectricConductance;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class ConductivityMeasure extends DoubleMeasure<ElectricConductance> {

	private static final long serialVersionUID = 1L;

	public ConductivityMeasure(double value, Unit<ElectricConductance> unit) {
		super(value, unit);
	}

	public ConductivityMeasure(String formula, Unit<ElectricConductance> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public ConductivityMeasure(String formula) {
		super(formula);
	}
}
