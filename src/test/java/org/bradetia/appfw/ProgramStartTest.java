package org.bradetia.appfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.bradetia.gui.component.CalendarPanel;
import org.junit.Test;

/**
 * Each program's start, run as its README command runs it. Every start passes the expiry check of
 * its main first: today that check stops it with a plain Throwable, which is the right result.
 */
public class ProgramStartTest
{
	private static void assertStopsAtExpiry(ThrowingMain start)
	{
		try
		{
			start.run();
			fail("the start went past its expiry check");
		}
		catch (Throwable t)
		{
			assertEquals(Throwable.class, t.getClass());
		}
	}

	interface ThrowingMain
	{
		void run() throws Throwable;
	}

	@Test
	public void calendarPanel()
	{
		assertStopsAtExpiry(() -> CalendarPanel.main(new String[0]));
	}
}
