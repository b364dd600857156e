/*
 * With the field set to 31 January 2023, choosing month "2" must move both the date value and the
 * day box to 28 February instead of running on into March.
 */
package org.bradetia.appfw.appbeans.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class JDateTextFieldTest {

	@Test
	public void pickingAShorterMonthKeepsTheDateInThatMonth() {
		JDateTextField field = new JDateTextField("Date", new GregorianCalendar(2023, Calendar.JANUARY, 31).getTime());
		field.monthCB.setSelectedItem("2");
		Calendar c = Calendar.getInstance();
		c.setTime(field.getDateValue());
		assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
		assertEquals(28, c.get(Calendar.DAY_OF_MONTH));
		assertEquals("28", field.dayCB.getSelectedItem());
	}
}
