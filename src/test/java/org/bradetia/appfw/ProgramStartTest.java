package org.bradetia.appfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;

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
	public void appDemo()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.AppDemo.main(new String[0]));
	}

	@Test
	public void appSplashDialog()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.appbeans.AppSplashDialog.main(new String[0]));
	}

	@Test
	public void dictionaryLoader()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.dictionary.DictionaryLoader.main(new String[0]));
	}

	@Test
	public void demoWrapper()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.objgui.demo.DemoWrapper.main(new String[0]));
	}

	@Test
	public void boundObjectWrapper()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.objgui.reflect.BoundObjectWrapper.main(new String[0]));
	}

	@Test
	public void sampleObjectWrapper()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.objgui.sample.SampleObjectWrapper.main(new String[0]));
	}

	@Test
	public void projectTreeLauncher()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher.main(new String[0]));
	}

	@Test
	public void appLauncher()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.security.AppLauncher.main(new String[0]));
	}

	@Test
	public void login()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.security.Login.main(new String[0]));
	}

	@Test
	public void calendarChooser()
	{
		assertStopsAtExpiry(() -> org.bradetia.gui.component.CalendarChooser.main(new String[0]));
	}

	@Test
	public void calendarPanel()
	{
		assertStopsAtExpiry(() -> org.bradetia.gui.component.CalendarPanel.main(new String[0]));
	}

	@Test
	public void dateDialog()
	{
		assertStopsAtExpiry(() -> org.bradetia.gui.component.DateDialog.main(new String[0]));
	}

	@Test
	public void dateTimePanel()
	{
		assertStopsAtExpiry(() -> org.bradetia.gui.component.DateTimePanel.main(new String[0]));
	}

	@Test
	public void passwordDialog()
	{
		assertStopsAtExpiry(() -> org.bradetia.gui.component.PasswordDialog.main(new String[0]));
	}

	@Test
	public void stepProgressMonitor()
	{
		assertStopsAtExpiry(() -> org.bradetia.gui.component.StepProgressMonitor.main(new String[0]));
	}

	@Test
	public void slideshowApp()
	{
		assertStopsAtExpiry(() -> org.bradetia.gui.component.image.SlideshowApp.main(new String[0]));
	}

	@Test
	public void objectSetBrowser()
	{
		assertStopsAtExpiry(() -> org.bradetia.gui.component.jeb.ObjectSetBrowser.main(new String[0]));
	}

	@Test
	public void dateChooser() throws Throwable
	{
		assertOpensFrame(() -> org.bradetia.gui.component.DateChooser.main(new String[0]), "Test DateChooser");
	}

	@Test
	public void loginDialog() throws Throwable
	{
		assertOpensFrame(() -> org.bradetia.appfw.security.LoginDialog.main(new String[0]), "Test LoginDialog");
	}

	@Test
	public void securityPasswordDialog() throws Throwable
	{
		assertOpensFrame(() -> org.bradetia.appfw.security.PasswordDialog.main(new String[0]), "Test PasswordDialog");
	}

	@Test
	public void newPasswordDialog() throws Throwable
	{
		assertOpensFrame(() -> org.bradetia.appfw.security.NewPasswordDialog.main(new String[0]), "Test NewPasswordDialog");
	}

	@Test
	public void textInputDialog() throws Throwable
	{
		assertOpensFrame(() -> org.bradetia.appfw.security.TextInputDialog.main(new String[0]), "Test TextInputDialog");
	}
}
