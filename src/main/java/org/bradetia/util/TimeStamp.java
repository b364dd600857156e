package org.bradetia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A point in time that also has a version string form (UTC, yyyyMMddHHmmssSSS), as used in
 * object versions, ids and file names.
 */
public class TimeStamp extends Date {

	private static final long serialVersionUID = 1L;

	private static final String VERSION_PATTERN = "yyyyMMddHHmmssSSS";

	/** the current time */
	public TimeStamp() {
		super();
	}

	public TimeStamp(long time) {
		super(time);
	}

	/**
	 * @param versionString a version string as {@link #getVersionString()} gives it
	 * @throws IllegalArgumentException if the text is no version string
	 */
	public TimeStamp(String versionString) {
		super(parseVersionString(versionString));
	}

	private static SimpleDateFormat versionFormat() {
		SimpleDateFormat format = new SimpleDateFormat(VERSION_PATTERN);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}

	/**
	 * Parses a version string; shortened forms (day "yyyyMMdd", or cut after hours, minutes or
	 * seconds) stand for the start of that period.
	 */
	private static long parseVersionString(String versionString) {
		String text = versionString == null ? "" : versionString.trim();
		int length = text.length();
		if (length < 8 || length > VERSION_PATTERN.length() || !text.chars().allMatch(Character::isDigit)) {
			throw new IllegalArgumentException("not a time stamp version string: " + versionString);
		}
		String pattern = VERSION_PATTERN.substring(0, length);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try {
			return format.parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a time stamp version string: " + versionString, e);
		}
	}

	/** @return this time as version string */
	public String getVersionString() {
		return versionFormat().format(this);
	}

	/** @return the current time as version string */
	public static String currentTimeVersionString() {
		return new TimeStamp().getVersionString();
	}
}
