/*
 * Checks that a TimeStamp round-trips through its 17-digit UTC version string, and that the
 * eight-digit day form is read as midnight UTC. It also checks that malformed version text is
 * refused. DateHelper's tolerant parsing is then tested on several date layouts, in the default
 * time zone and, for Date.toString() text, under a German default locale.
 */
package org.bradetia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/**
 * Version strings of time stamps (UTC) as POIDs and file names carry them, and the tolerant
 * date parsing that attribute editors use.
 */
public class TimeStampTest {

	@Test
	public void versionStringRoundTripsInUtc() {
		TimeStamp ts = new TimeStamp(1578220215123L);
		// 1578220215123 ms is 2020-01-05 10:30:15.123 UTC, written as year, month, day, hour,
		// minute, second and millisecond digits.
		assertEquals("20200105103015123", ts.getVersionString());
		assertEquals(ts, new TimeStamp(ts.getVersionString()));
		// Eight digits give the day alone, read as midnight UTC: 1578182400000 ms.
		assertEquals(1578182400000L, new TimeStamp("20200105").getTime());
		// Version strings order like their times; these two differ by one millisecond.
		assertTrue(new TimeStamp("20200105103015123").compareTo(new TimeStamp("20200105103015124")) < 0);
	}

	@Test
	public void textThatIsNoVersionStringIsRefused() {
		// Refused inputs are text with separators, month 13, seven digits, nineteen digits and
		// null. Each must throw IllegalArgumentException, not some other exception.
		for (String bad : new String[] { "2020-01-05", "20201305", "2020010", "2020010510301512345", null }) {
			try {
				new TimeStamp(bad);
				fail(bad + " accepted");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void tolerantParsingTakesTheUsualForms() throws ParseException {
		// A local calendar with cleared fields leaves seconds and milliseconds at zero, and its
		// time lies in the default time zone, as the parsed forms do.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2020, Calendar.JANUARY, 5, 10, 30);
		Date expected = c.getTime();
		assertEquals(expected, DateHelper.parseDateTolerantly("2020-01-05 10:30"));
		assertEquals(expected, DateHelper.parseDateTolerantly("05.01.2020 10:30"));
		assertEquals(expected, DateHelper.parseDateTolerantly(" 2020-01-05T10:30:00.000 "));
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		// The slash form is read as month/day/year with no time, giving local midnight.
		assertEquals(c.getTime(), DateHelper.parseDateTolerantly("01/05/2020"));
		// A date without a time gives an empty Optional here rather than an exception.
		assertFalse(DateHelper.readIsoHiResDate("2020-01-05").isPresent());
		try {
			// Text after an otherwise valid date makes the whole parse fail.
			DateHelper.parseDateTolerantly("2020-01-05 10:30 xyz");
			fail("text after the date accepted");
		} catch (ParseException e) {
		}
	}

	@Test
	public void dateToStringFormIsReadInAnyLocale() throws ParseException {
		// Date.toString() writes English day and month names, and the parser must still read them
		// under a German default locale. The saved default is restored in finally.
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Date date = new Date(1578220215000L);
			assertEquals(date, DateHelper.parseDateTolerantly(date.toString()));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
