package org.bradetia.util.converter;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.measure.unit.NonSI;

import org.jscience.geography.coordinates.LatLong;

/**
 * Converts geographic positions to text, e.g. "53°32'06.0\"N 9°59'24.0\"E", and back. Each
 * coordinate is read as decimal degrees ("53.535") or as degrees, minutes and seconds, followed or
 * led by its hemisphere letter (N/S, E/W) or signed; the two coordinates are separated by a comma,
 * a semicolon or blanks.
 */
public class LatLongConverter implements Converter {

	private static final Pattern COORDINATE = Pattern.compile(
			"\\s*([NSEW])?\\s*([-+]?\\d+(?:\\.\\d+)?)\\s*°?\\s*(?:(\\d+(?:\\.\\d+)?)\\s*['′]\\s*)?(?:(\\d+(?:\\.\\d+)?)\\s*(?:\"|″|'')\\s*)?([NSEW])?\\s*",
			Pattern.CASE_INSENSITIVE);

	@Override
	public LatLong getAsObject(String text) {
		if (text == null) {
			throw new IllegalArgumentException("no position given");
		}
		String[] parts = splitCoordinates(text.trim());
		double latitude = parseCoordinate(parts[0], 'N', 'S');
		double longitude = parseCoordinate(parts[1], 'E', 'W');
		if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
			throw new IllegalArgumentException("position out of range: " + text);
		}
		return LatLong.valueOf(latitude, longitude, NonSI.DEGREE_ANGLE);
	}

	/**
	 * splits at a comma or semicolon, else after the latitude's hemisphere letter, else at the
	 * blank between two numbers
	 */
	private static String[] splitCoordinates(String text) {
		String[] parts = text.split("\\s*[,;]\\s*", 2);
		if (parts.length == 2) {
			return parts;
		}
		for (String twoParts : new String[] { "^(.*?\\d[^EWew]*[NSns])\\s*(\\S.*)$", "^([NSns][^EWew]*?)\\s+([EWew].*)$" }) {
			Matcher m = Pattern.compile(twoParts).matcher(text);
			if (m.matches()) {
				return new String[] { m.group(1), m.group(2) };
			}
		}
		parts = text.split("\\s+");
		if (parts.length == 2) {
			return parts;
		}
		throw new IllegalArgumentException("not a position: " + text);
	}

	private static double parseCoordinate(String text, char positive, char negative) {
		Matcher m = COORDINATE.matcher(text);
		if (!m.matches()) {
			throw new IllegalArgumentException("not a coordinate: " + text);
		}
		double value = Math.abs(number(m.group(2))) + number(m.group(3)) / 60 + number(m.group(4)) / 3600;
		boolean negate = m.group(2).startsWith("-");
		String hemisphere = m.group(1) != null ? m.group(1) : m.group(5);
		if (hemisphere != null) {
			char h = Character.toUpperCase(hemisphere.charAt(0));
			if (h != positive && h != negative) {
				throw new IllegalArgumentException("hemisphere " + h + " does not fit coordinate " + text);
			}
			negate = h == negative;
		}
		return negate ? -value : value;
	}

	private static double number(String text) {
		return text == null ? 0 : Double.parseDouble(text);
	}

	@Override
	public String getAsString(Object value) {
		if (value == null) {
			return "";
		}
		LatLong position = (LatLong) value;
		return format(position.latitudeValue(NonSI.DEGREE_ANGLE), 'N', 'S') + " "
				+ format(position.longitudeValue(NonSI.DEGREE_ANGLE), 'E', 'W');
	}

	private static String format(double degrees, char positive, char negative) {
		double abs = Math.abs(degrees);
		int d = (int) abs;
		double minutesTotal = (abs - d) * 60;
		int m = (int) minutesTotal;
		double s = (minutesTotal - m) * 60;
		if (s >= 59.95) {
			s = 0;
			m++;
		}
		if (m == 60) {
			m = 0;
			d++;
		}
		return String.format(Locale.ROOT, "%d°%02d'%04.1f\"%c", d, m, s, degrees < 0 ? negative : positive);
	}
}
