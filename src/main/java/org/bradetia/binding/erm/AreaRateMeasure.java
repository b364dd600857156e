/*
 * DoubleMeasure typed by the general Quantity interface rather than a specific quantity, made from
 * a number and unit or from a formula; each constructor passes its arguments straight on.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class AreaRateMeasure extends DoubleMeasure<Quantity> {

	private static final long serialVersionUID = 1L;

	public AreaRateMeasure(double value, Unit<Quantity> unit) {
		super(value, unit);
	}

	public AreaRateMeasure(String formula, Unit<Quantity> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public AreaRateMeasure(String formula) {
		super(formula);
	}
}
