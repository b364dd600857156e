package org.bradetia.math.dist.util;

import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;

/**
 * A value that is one plain number.
 */
public class ConstantDescriptor implements Descriptor {
	private final double value;

	public ConstantDescriptor(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	/**
	 * @return a measure of the given class holding this value in the given unit
	 */
	public DoubleMeasure convertToDoubleMeasure(Class<?> type, Unit<?> unit) {
		return DoubleMeasure.toDoubleMeasure(type, value, unit);
	}

	@Override
	public String convertToFormula() {
		return Double.toString(value);
	}

	@Override
	public String toString() {
		return convertToFormula();
	}
}
