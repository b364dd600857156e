/*
 * DoubleMeasure typed by VolumetricDensity, made from a number and unit or from a formula with or
 * without a unit; every constructor forwards its arguments to DoubleMeasure unchanged.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.VolumetricDensity;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class DensityMeasure extends DoubleMeasure<VolumetricDensity> {

	private static final long serialVersionUID = 1L;

	public DensityMeasure(double value, Unit<VolumetricDensity> unit) {
		super(value, unit);
	}

	public DensityMeasure(String formula, Unit<VolumetricDensity> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public DensityMeasure(String formula) {
		super(formula);
	}
}
