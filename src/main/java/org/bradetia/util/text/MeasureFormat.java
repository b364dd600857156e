package org.bradetia.util.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.measure.Measurable;
import javax.measure.Measure;
import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

import org.bradetia.lang.DoubleMeasure;

/**
 * Formats measures as number and unit, e.g. "12.5 m", and parses such texts into measures. With a
 * display unit, measures are shown in that unit and a text without unit is read in it.
 */
public class MeasureFormat extends java.text.Format {

	private static final long serialVersionUID = 1L;

	private final Unit<?> displayUnit;
	private final NumberFormat numberFormat;
	private final UnitFormat unitFormat;

	protected MeasureFormat(Unit<?> displayUnit, Locale locale, String pattern) {
		this.displayUnit = displayUnit;
		this.numberFormat = pattern == null ? NumberFormat.getNumberInstance(locale) : new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale));
		this.unitFormat = UnitFormat.getInstance(locale);
	}

	/** @param displayUnit may be null: measures are then shown in their own unit */
	@SuppressWarnings("rawtypes")
	public static MeasureFormat getInstance(Unit displayUnit) {
		return getInstance(displayUnit, Locale.getDefault(), null);
	}

	/** @param pattern a DecimalFormat pattern for the number */
	@SuppressWarnings("rawtypes")
	public static MeasureFormat getInstance(Unit displayUnit, String pattern) {
		return getInstance(displayUnit, Locale.getDefault(), pattern);
	}

	@SuppressWarnings("rawtypes")
	public static MeasureFormat getInstance(Unit displayUnit, Locale locale, String pattern) {
		return new MeasureFormat(displayUnit, locale == null ? Locale.getDefault() : locale, pattern);
	}

	@SuppressWarnings("rawtypes")
	public Unit getDisplayUnit() {
		return displayUnit;
	}

	/**
	 * Formats a measure (in the display unit if it has a compatible one) or a number (followed by
	 * the display unit, if there is one).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (obj instanceof Measure) {
			Measure measure = (Measure) obj;
			Unit unit = displayUnit != null && displayUnit.isCompatible(measure.getUnit()) ? displayUnit : measure.getUnit();
			numberFormat.format(measure.doubleValue(unit), toAppendTo, pos);
			return appendUnit(unit, toAppendTo);
		}
		if (obj instanceof Measurable && displayUnit != null) {
			numberFormat.format(((Measurable) obj).doubleValue(displayUnit), toAppendTo, pos);
			return appendUnit(displayUnit, toAppendTo);
		}
		if (obj instanceof Number) {
			numberFormat.format(obj, toAppendTo, pos);
			return displayUnit == null ? toAppendTo : appendUnit(displayUnit, toAppendTo);
		}
		throw new IllegalArgumentException("cannot format " + obj + " as measure");
	}

	private StringBuffer appendUnit(Unit<?> unit, StringBuffer toAppendTo) {
		if (!Unit.ONE.equals(unit)) {
			toAppendTo.append(' ').append(unitFormat.format(unit));
		}
		return toAppendTo;
	}

	/**
	 * Parses a number followed by an optional unit into a measure. Without unit, the display unit
	 * (or, without one, the dimensionless unit) applies.
	 *
	 * @return the measure, or null with the error index of pos set if the text is none
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		int start = pos.getIndex();
		Number number = numberFormat.parse(source, pos);
		if (number == null) {
			return null;
		}
		String rest = source.substring(pos.getIndex()).trim();
		Unit unit;
		if (rest.isEmpty()) {
			unit = displayUnit != null ? displayUnit : Unit.ONE;
		} else {
			try {
				unit = Unit.valueOf(rest);
			} catch (IllegalArgumentException e) {
				pos.setIndex(start);
				pos.setErrorIndex(source.length() - rest.length());
				return null;
			}
		}
		pos.setIndex(source.length());
		return new DoubleMeasure<Quantity>(number.doubleValue(), (Unit<Quantity>) unit);
	}
}
