/*
 * Force measure over DoubleMeasure; the Force type parameter makes the compiler reject units of
 * any other quantity.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Force;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class ForceMeasure extends DoubleMeasure<Force> {

	/**
	 * An explicit serial version keeps serialized forms compatible.
	 */
	private static final long serialVersionUID = 1L;

	public ForceMeasure(double value, Unit<Force> unit) {
		super(value, unit);
	}

	public ForceMeasure(String formula, Unit<Force> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public ForceMeasure(String formula) {
		super(formula);
	}
}
