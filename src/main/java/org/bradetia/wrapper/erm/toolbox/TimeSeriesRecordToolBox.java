package org.bradetia.wrapper.erm.toolbox;

import java.text.ParseException;
import java.util.List;

import javax.measure.unit.Unit;

import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.TimeSeriesRecord;
import org.bradetia.component.report.jfree.data.time.MeasureBasedTimeSeries;
import org.bradetia.util.DateHelper;
import org.jfree.data.time.Millisecond;

/**
 * Turns time series records into chart data.
 */
public final class TimeSeriesRecordToolBox {

	private TimeSeriesRecordToolBox() {
	}

	/**
	 * @return the values of the record by the time of their measurement, named by the record's
	 *         description (its common name where it has none) and in the record's unit
	 * @throws IllegalArgumentException if a time, a value or the unit cannot be read
	 */
	public static MeasureBasedTimeSeries getTimeSeries(TimeSeriesRecord record) {
		String name = record.getDescription() == null || record.getDescription().isEmpty() ? record.getCommonName() : record.getDescription();
		Unit<?> unit = record.getUnit() == null || record.getUnit().isEmpty() ? Unit.ONE : Unit.valueOf(record.getUnit());
		MeasureBasedTimeSeries series = new MeasureBasedTimeSeries(name, unit);
		List<KeyValue> values = record.getValues();
		if (values != null) {
			for (KeyValue value : values) {
				try {
					series.addOrUpdate(new Millisecond(DateHelper.parseIsoHiResDate(value.getKey())), Double.valueOf(value.getValue()));
				} catch (ParseException | NumberFormatException e) {
					throw new IllegalArgumentException("unreadable value " + value.getKey() + "=" + value.getValue() + " in " + record.getPathName(), e);
				}
			}
		}
		return series;
	}
}
