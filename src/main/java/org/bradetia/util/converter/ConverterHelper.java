package org.bradetia.util.converter;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TimeZone;

import javax.measure.Measure;
import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;

import org.bradetia.lang.DoubleMeasure;
import org.bradetia.lang.FormulaType;
import org.bradetia.math.dist.util.DistributionDescriptorFactory;
import org.bradetia.util.DateHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.text.MeasureFormat;

/**
 * Gives the converters named by attributes' converter class names, and converts attribute values
 * to texts and back: numbers by a DecimalFormat pattern (format), measures in a display unit
 * (conv, a unit name such as "mm"; without one the standard unit of the measure class).
 */
public class ConverterHelper {

	private static final Map<String, Converter> CONVERTERS = new HashMap<>();

	/** prints up to ten fraction digits without grouping, e.g. 2.5 as "2.5" and 3.0 as "3" */
	public static final NumberFormat decform = new DecimalFormat("0.##########");

	public static final DateFormat localDateFormater = DateFormat.getDateInstance();

	public static final DateFormat localDateTimeFormater = DateFormat.getDateTimeInstance();

	public static final DateFormat localTimeFormater = DateFormat.getTimeInstance();

	/** shows durations (milliseconds) as hours, minutes and seconds */
	public static final DateFormat gmtFormater = new SimpleDateFormat("HH:mm:ss");

	static {
		gmtFormater.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/** separates the elements of a collection value in its text */
	private static final String SEPARATOR = ",";

	protected ConverterHelper() {
	}

	/**
	 * @return the (shared) converter of the class; the class needs a public no-argument constructor
	 * @throws IllegalArgumentException if there is no such converter class
	 */
	public static Converter getConverter(String className) {
		synchronized (CONVERTERS) {
			Converter converter = CONVERTERS.get(className);
			if (converter == null) {
				try {
					Class<?> cls = Class.forName(className);
					converter = (Converter) cls.getConstructor().newInstance();
				} catch (ReflectiveOperationException | ClassCastException e) {
					throw new IllegalArgumentException("no converter class " + className, e);
				}
				CONVERTERS.put(className, converter);
			}
			return converter;
		}
	}

	/** @return a number format of the DecimalFormat pattern, or a copy of decform without one */
	public static NumberFormat allocateNumberFormat(String pattern) {
		return StringHelper.isNullOrEmpty(pattern) ? (NumberFormat) decform.clone() : new DecimalFormat(pattern);
	}

	/** @return a format of measures in the display unit, numbers by the pattern (may be null) */
	public static MeasureFormat allocateMeasureFormat(String pattern, Unit displayUnit) {
		return MeasureFormat.getInstance(displayUnit, StringHelper.isNullOrEmpty(pattern) ? null : pattern);
	}

	/** @return a format like {@link #allocateMeasureFormat(String, Unit)} that parses into measures of the class */
	public static MeasureFormat allocateMeasureFormat(String pattern, Unit displayUnit, final Class valueClass) {
		return new MeasureFormat(displayUnit, java.util.Locale.getDefault(), StringHelper.isNullOrEmpty(pattern) ? null : pattern) {
			private static final long serialVersionUID = 1L;

			@Override
			public Object parseObject(String source, ParsePosition pos) {
				Object measure = super.parseObject(source, pos);
				return (measure == null || !DoubleMeasure.class.isAssignableFrom(valueClass)) ? measure
						: DoubleMeasure.toDoubleMeasure(valueClass, (Measure) measure);
			}
		};
	}

	/** @return the pattern's format, else an integer format for integral classes, else decform */
	public static NumberFormat getNumberFormatForClass(Class valueClass, String pattern) {
		if (StringHelper.isNotEmpty(pattern)) {
			return new DecimalFormat(pattern);
		}
		if (isIntegral(valueClass)) {
			return NumberFormat.getIntegerInstance();
		}
		return (NumberFormat) decform.clone();
	}

	/**
	 * @return the number of the text (all of it) as an object of the number class
	 * @throws ParseException if the text is no number of the pattern
	 */
	public static Object parseNumericValue(Class valueClass, String text, String pattern) throws ParseException {
		NumberFormat format = getNumberFormatForClass(valueClass, pattern);
		String trimmed = text.trim();
		ParsePosition pos = new ParsePosition(0);
		Number number = format.parse(trimmed, pos);
		if (number == null || pos.getIndex() != trimmed.length()) {
			throw new ParseException("not a number: " + text, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
		}
		return toNumberOfClass(valueClass, number);
	}

	/**
	 * @return the unit values of the class are shown in: the unit named by conv, else the unit of
	 *         a measure value, else the standard unit of a measure or quantity class; null for
	 *         plain numbers
	 */
	public static Unit getDisplayUnit(Class valueClass, String conv, Object value) {
		if (StringHelper.isNotEmpty(conv)) {
			return Unit.valueOf(conv);
		}
		if (value instanceof Measure && !(valueClass != null && DoubleMeasure.class.isAssignableFrom(valueClass))) {
			return ((Measure) value).getUnit();
		}
		return getDisplayUnit(valueClass, conv, (String) null);
	}

	/** @return the unit texts of the class are read in, like {@link #getDisplayUnit(Class, String, Object)} */
	public static Unit getDisplayUnit(Class valueClass, String conv, String text) {
		if (StringHelper.isNotEmpty(conv)) {
			return Unit.valueOf(conv);
		}
		if (valueClass == null) {
			return null;
		}
		if (DoubleMeasure.class.isAssignableFrom(valueClass)) {
			Unit unit = DoubleMeasure.getStandardUnit(valueClass);
			return Unit.ONE.equals(unit) ? null : unit;
		}
		if (Quantity.class.isAssignableFrom(valueClass)) {
			try {
				return (Unit) valueClass.getField("UNIT").get(null);
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Converts a text, number or measure to a value of the type: a number of that class, or a
	 * measure of it in the display unit. A text starting with a letter is a distribution formula.
	 *
	 * @throws IllegalArgumentException if the value can't be converted
	 */
	public static Object convertObjectToNumericValue(Class type, String format, String conv, Object value) {
		if (value == null || (value instanceof String && ((String) value).trim().isEmpty())) {
			return null;
		}
		boolean measureType = type != null && (Measure.class.isAssignableFrom(type) || Quantity.class.isAssignableFrom(type));
		if (!measureType) {
			if (value instanceof Number) {
				return toNumberOfClass(type, (Number) value);
			}
			if (value instanceof Measure) {
				return toNumberOfClass(type, (Number) ((Measure) value).getValue());
			}
			try {
				return parseNumericValue(type, value.toString(), format);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
		Unit unit = getDisplayUnit(type, conv, value);
		Measure measure;
		if (value instanceof Measure) {
			measure = (Measure) value;
		} else if (value instanceof Number) {
			measure = DoubleMeasure.toDoubleMeasure(null, ((Number) value).doubleValue(), unit == null ? Unit.ONE : unit);
		} else {
			String text = value.toString().trim();
			if (Character.isLetter(text.charAt(0))) {
				measure = DoubleMeasure.toDoubleMeasure(DistributionDescriptorFactory.newDistributionDescriptor(text),
						unit == null ? Unit.ONE : unit);
			} else {
				ParsePosition pos = new ParsePosition(0);
				measure = (Measure) allocateMeasureFormat(format, unit).parseObject(text, pos);
				if (measure == null) {
					throw new IllegalArgumentException("not a measure: " + text);
				}
			}
		}
		if (type.isInstance(measure) || !DoubleMeasure.class.isAssignableFrom(type)) {
			return measure;
		}
		return DoubleMeasure.toDoubleMeasure(type, measure);
	}

	/** @return the number of a measure in the display unit, a number as it is */
	public static Number convertNumberByDisplayUnit(Class type, String conv, Object value) {
		if (value instanceof Measure) {
			Unit unit = getDisplayUnit(type, conv, value);
			Measure measure = (Measure) value;
			return (unit == null) ? (Number) measure.getValue() : measure.doubleValue(unit);
		}
		return (Number) value;
	}

	/** @return the text of a number by the pattern, of a measure in the display unit ("" for null) */
	public static String convertNumericValueToString(Class type, String format, String conv, Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof DoubleMeasure && ((DoubleMeasure) value).getFormulaType() == FormulaType.STOCHASTIC_DISTRIBUTION) {
			return ((DoubleMeasure) value).getValueDescriptor().convertToFormula();
		}
		Unit unit = getDisplayUnit(type, conv, value);
		if (value instanceof Measure || unit != null) {
			return allocateMeasureFormat(format, unit).format(value);
		}
		return allocateNumberFormat(format).format(value);
	}

	/**
	 * Converts the text of an attribute value to a value of the class: strVal for texts, else val
	 * parsed as boolean, number, measure, unit, date (also in the form objectToString writes), enum
	 * constant, class, a collection of items of itemClass (separated by commas) or by the class'
	 * String constructor or valueOf(String).
	 *
	 * @throws IllegalArgumentException if the text is no value of the class
	 */
	@SuppressWarnings("unchecked")
	public static <T> T stringToObject(Class<T> cls, String strVal, Class<?> itemClass, String val, Object... params) {
		if (String.class.isAssignableFrom(cls)) {
			return (T) strVal;
		}
		if (val == null || val.trim().isEmpty()) {
			return null;
		}
		String text = val.trim();
		if (Collection.class.isAssignableFrom(cls)) {
			Collection<Object> items = Set.class.isAssignableFrom(cls) ? new LinkedHashSet<>() : new ArrayList<>();
			for (String item : text.split(SEPARATOR)) {
				if (!item.trim().isEmpty()) {
					items.add(stringToObject(itemClass, item.trim(), String.class, item.trim()));
				}
			}
			return (T) items;
		}
		if (Boolean.class.equals(cls) || boolean.class.equals(cls)) {
			return (T) Boolean.valueOf(text);
		}
		if (Number.class.isAssignableFrom(cls) || Measure.class.isAssignableFrom(cls) || Quantity.class.isAssignableFrom(cls)
				|| (cls.isPrimitive() && !char.class.equals(cls))) {
			return (T) convertObjectToNumericValue(cls, null, null, text);
		}
		if (Unit.class.isAssignableFrom(cls)) {
			return (T) Unit.valueOf(text);
		}
		if (Date.class.isAssignableFrom(cls)) {
			try {
				return (T) DateHelper.parseDateTolerantly(text);
			} catch (java.text.ParseException ex) {
				// the text objectToString writes for a date without a format
				ParsePosition pos = new ParsePosition(0);
				Date date = ((DateFormat) localDateTimeFormater.clone()).parse(text, pos);
				if (date != null && pos.getIndex() == text.length()) {
					return (T) date;
				}
				throw new IllegalArgumentException(ex.getMessage(), ex);
			}
		}
		if (cls.isEnum()) {
			return (T) Enum.valueOf((Class<Enum>) cls, text);
		}
		if (Class.class.equals(cls)) {
			try {
				return (T) Class.forName(text);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("unknown class " + text, e);
			}
		}
		try {
			return cls.getConstructor(String.class).newInstance(text);
		} catch (NoSuchMethodException e) {
			try {
				return (T) cls.getMethod("valueOf", String.class).invoke(null, text);
			} catch (ReflectiveOperationException e2) {
				throw new IllegalArgumentException("can't convert text to " + cls.getName() + ": " + text, e2);
			}
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException("can't convert text to " + cls.getName() + ": " + text, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("can't convert text to " + cls.getName() + ": " + text, e);
		}
	}

	/**
	 * @return the text of the value: dates by the SimpleDateFormat pattern fmt (else date and time),
	 *         numbers and measures by {@link #convertNumericValueToString}, collections as their
	 *         elements' texts separated by commas, enum constants by name; "" for null
	 */
	public static String objectToString(Class cls, Object val, String fmt, String conv) {
		if (val == null) {
			return "";
		}
		if (val instanceof Date) {
			DateFormat format = StringHelper.isNullOrEmpty(fmt) ? (DateFormat) localDateTimeFormater.clone() : new SimpleDateFormat(fmt);
			return format.format((Date) val);
		}
		if (val instanceof Number || val instanceof Measure) {
			return convertNumericValueToString(cls, fmt, conv, val);
		}
		if (val instanceof Collection) {
			StringJoiner joiner = new StringJoiner(SEPARATOR + " ");
			for (Object item : (Collection<?>) val) {
				joiner.add(objectToString(null, item, fmt, conv));
			}
			return joiner.toString();
		}
		if (val instanceof Enum) {
			return ((Enum<?>) val).name();
		}
		if (val instanceof Class) {
			return ((Class<?>) val).getName();
		}
		return val.toString();
	}

	private static boolean isIntegral(Class valueClass) {
		return valueClass != null && (Integer.class.equals(valueClass) || Long.class.equals(valueClass) || Short.class.equals(valueClass)
				|| Byte.class.equals(valueClass) || BigInteger.class.equals(valueClass) || int.class.equals(valueClass)
				|| long.class.equals(valueClass) || short.class.equals(valueClass) || byte.class.equals(valueClass));
	}

	/** @return the number as an object of the number class (the number itself for other classes) */
	private static Number toNumberOfClass(Class valueClass, Number number) {
		if (valueClass == null || valueClass.isInstance(number)) {
			return number;
		}
		if (Integer.class.equals(valueClass) || int.class.equals(valueClass)) {
			return number.intValue();
		}
		if (Long.class.equals(valueClass) || long.class.equals(valueClass)) {
			return number.longValue();
		}
		if (Double.class.equals(valueClass) || double.class.equals(valueClass)) {
			return number.doubleValue();
		}
		if (Float.class.equals(valueClass) || float.class.equals(valueClass)) {
			return number.floatValue();
		}
		if (Short.class.equals(valueClass) || short.class.equals(valueClass)) {
			return number.shortValue();
		}
		if (Byte.class.equals(valueClass) || byte.class.equals(valueClass)) {
			return number.byteValue();
		}
		if (BigDecimal.class.equals(valueClass)) {
			return new BigDecimal(number.toString());
		}
		if (BigInteger.class.equals(valueClass)) {
			return new BigDecimal(number.toString()).toBigInteger();
		}
		return number;
	}
}
