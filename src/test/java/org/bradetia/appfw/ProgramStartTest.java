package org.bradetia.appfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;

import org.bradetia.appfw.security.LoginDialog;
import org.bradetia.appfw.security.NewPasswordDialog;
import org.bradetia.appfw.security.PasswordDialog;
import org.bradetia.appfw.security.TextInputDialog;
import org.bradetia.gui.component.CalendarPanel;
import org.bradetia.gui.component.DateChooser;
import org.junit.After;
import org.junit.Test;

/**
 * Each program's start, run as its README command runs it. A start that passes an expiry check
 * first is stopped by it today with a plain Throwable, which is the right result; a demo start
 * without one opens its window.
 */
public class ProgramStartTest
{
	interface ThrowingMain
	{
		void run() throws Throwable;
	}

	static void assertStopsAtExpiry(ThrowingMain start)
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

	static void assertOpensFrame(ThrowingMain start, String title) throws Throwable
	{
		start.run();
		boolean shown = false;
		for (Frame f : Frame.getFrames())
			shown |= f.isShowing() && title.equals(f.getTitle());
		assertTrue(title + " is not shown", shown);
	}

	@After
	public void closeFrames()
	{
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	@Test
	public void calendarPanel()
	{
		assertStopsAtExpiry(() -> CalendarPanel.main(new String[0]));
	}

	@Test
	public void dateChooser() throws Throwable
	{
		assertOpensFrame(() -> DateChooser.main(new String[0]), "Test DateChooser");
	}

	@Test
	public void loginDialog() throws Throwable
	{
		assertOpensFrame(() -> LoginDialog.main(new String[0]), "Test LoginDialog");
	}

	@Test
	public void passwordDialog() throws Throwable
	{
		assertOpensFrame(() -> PasswordDialog.main(new String[0]), "Test PasswordDialog");
	}

	@Test
	public void newPasswordDialog() throws Throwable
	{
		assertOpensFrame(() -> NewPasswordDialog.main(new String[0]), "Test NewPasswordDialog");
	}

	@Test
	public void textInputDialog() throws Throwable
	{
		assertOpensFrame(() -> TextInputDialog.main(new String[0]), "Test TextInputDialog");
	}
}
