package org.bradetia.component.report.jfree.data.time;

import javax.measure.unit.Unit;

import org.jfree.data.time.TimeSeries;

/**
 * A time series of the values of one measured quantity, all in one unit.
 */
public class MeasureBasedTimeSeries extends TimeSeries {
	private static final long serialVersionUID = 1L;

	private final Unit<?> unit;

	/**
	 * @param key the name of the series, such as the measured quantity
	 * @param unit the unit of the values, null or Unit.ONE for plain numbers
	 */
	public MeasureBasedTimeSeries(Comparable key, Unit<?> unit) {
		super(key);
		this.unit = unit;
	}

	/** @return the label of a value axis of this series: its name and, if it has one, its unit in brackets */
	public String formatAxisLabel() {
		return unit == null || Unit.ONE.equals(unit) ? String.valueOf(getKey()) : getKey() + " [" + unit + "]";
	}
}
