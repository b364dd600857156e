package org.bradetia.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

/**
 * Date parsing and formatting helpers. The ISO forms are yyyy-MM-dd for dates and
 * yyyy-MM-dd'T'HH:mm:ss.SSS for high resolution date times.
 */
public final class DateHelper {

	private static final String ISO_DATE = "yyyy-MM-dd";
	private static final String ISO_HIRES = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	/** the forms parseDateTolerantly tries, in this order */
	private static final String[] TOLERATED_PATTERNS = {
			ISO_HIRES, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			ISO_DATE, "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "dd.MM.yyyy", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy",
			"EEE MMM dd HH:mm:ss zzz yyyy" };

	private DateHelper() {
	}

	private static SimpleDateFormat strict(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		return format;
	}

	public static String formatIsoDate(Date date) {
		return date == null ? null : strict(ISO_DATE).format(date);
	}

	public static String formatIsoHiResDate(LocalDateTime dateTime) {
		return dateTime.format(DateTimeFormatter.ofPattern(ISO_HIRES));
	}

	/**
	 * @throws ParseException if the text is not in the ISO high resolution form
	 */
	public static Date parseIsoHiResDate(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("no date given", 0);
		}
		return strict(ISO_HIRES).parse(text.trim());
	}

	/**
	 * @return the time stamp of an ISO high resolution text, or nothing if it is missing or unparsable
	 */
	public static Optional<TimeStamp> readIsoHiResDate(String text) {
		try {
			return Optional.of(new TimeStamp(parseIsoHiResDate(text).getTime()));
		} catch (ParseException e) {
			return Optional.empty();
		}
	}

	/**
	 * Parses a date in any of the usual ISO, German, US and Date.toString forms.
	 *
	 * @return the date, or null for null text
	 * @throws ParseException if no form fits
	 */
	public static Date parseDateTolerantly(String text) throws ParseException {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		for (String pattern : TOLERATED_PATTERNS) {
			ParsePosition position = new ParsePosition(0);
			Date date = strict(pattern).parse(trimmed, position);
			if (date != null && position.getIndex() == trimmed.length()) {
				return date;
			}
		}
		throw new ParseException("not a date: " + text, 0);
	}

	/** @return the start (midnight) of tomorrow */
	public static Calendar getNextDay() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, 1);
		return day;
	}

	public static TimeStamp toTimeStamp(Instant instant) {
		return instant == null ? null : new TimeStamp(instant.toEpochMilli());
	}

	public static Calendar toCalendar(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
