/*
 * Flow-rate measure on DoubleMeasure, with a type parameter that limits units to
 * VolumetricFlowRate; each constructor only passes its arguments to the matching superclass
 * constructor.
 */
package org.bradetia.binding.erm;

import javax.measure.quantity.VolumetricFlowRate;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

public class FlowVolumeMeasure extends DoubleMeasure<VolumetricFlowRate> {

	/**
	 * Pinned serial version for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	public FlowVolumeMeasure(double value, Unit<VolumetricFlowRate> unit) {
		super(value, unit);
	}

	public FlowVolumeMeasure(String formula, Unit<VolumetricFlowRate> unit) {
		super(formula, unit);
	}

	/** @param formula the formula in the standard unit */
	public FlowVolumeMeasure(String formula) {
		super(formula);
	}
}
