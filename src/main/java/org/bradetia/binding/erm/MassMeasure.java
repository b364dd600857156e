/*
 * Mass measure on DoubleMeasure; its constructors forward directly, with units restricted to Mass
 * by the type parameter.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.Mass;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class MassMeasure extends DoubleMeasure<Mass> {

	/**
	 * Serial version pinned for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	public MassMeasure(double value, Unit<Mass> unit) {
		super(value, unit);
	}

	public MassMeasure(String formula, Unit<Mass> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public MassMeasure(String formula) {
		super(formula);
	}
}
