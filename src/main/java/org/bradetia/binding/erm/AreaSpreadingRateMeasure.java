/*
 * DoubleMeasure typed by the general Quantity interface rather than a specific quantity, made from
 * a number and unit or from a formula; each constructor passes its arguments straight to
 * DoubleMeasure.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class AreaSpreadingRateMeasure extends DoubleMeasure<Quantity> {

	private static final long serialVersionUID = 1L;

	public AreaSpreadingRateMeasure(double value, Unit<Quantity> unit) {
		super(value, unit);
	}

	public AreaSpreadingRateMeasure(String formula, Unit<Quantity> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public AreaSpreadingRateMeasure(String formula) {
		super(formula);
	}
}
