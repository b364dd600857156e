/*
 * Starts each program's main method and checks how it ends, putting every start into one of four
 * kinds. Most must stop with an exception whose class is exactly Throwable. Some must show a frame
 * with a known title, some must fail with a given type somewhere in the cause chain, and two run
 * as separate JVMs that must still be alive after four seconds. The other tests capture printed
 * output or read the files that exporter mains write to the working directory, and they delete
 * those files afterwards.
 */
package org.bradetia.appfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.MissingResourceException;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.junit.After;
import org.junit.Test;

/**
 * Each program's start, run as its README command runs it. A start that passes an expiry check
 * first is stopped by it today with a plain Throwable, which is the right result; a demo start
 * without one opens its window.
 */
public class ProgramStartTest
{
	/**
	 * Lets a lambda call a main method that declares checked exceptions, or throws a bare
	 * Throwable, without wrapping them.
	 */
	interface ThrowingMain
	{
		void run() throws Throwable;
	}

	static void assertStopsAtExpiry(ThrowingMain start)
	{
		try
		{
			start.run();
			// fail throws an AssertionError, which the catch below also receives; its class is not
			// Throwable, so the equality check still fails the test when the start runs past the
			// check.
			fail("the start went past its expiry check");
		}
		catch (Throwable t)
		{
			// The class must match exactly, not by isInstance, so an Exception or Error that
			// arises from some other failure is not taken for the expiry stop.
			assertEquals(Throwable.class, t.getClass());
		}
	}

	/**
	 * The start runs on the calling thread, and the frame must already be showing when main
	 * returns, because the search happens right after the call.
	 */
	static void assertOpensFrame(ThrowingMain start, String title) throws Throwable
	{
		start.run();
		boolean shown = false;
		// The |= keeps the flag true once any frame has matched, so frames later in the array
		// cannot reset it.
		for (Frame f : Frame.getFrames())
			shown |= f.isShowing() && title.equals(f.getTitle());
		assertTrue(title + " is not shown", shown);
	}

	/** the start stops on a hidden (empty) resource or key name: a throwable of this type in its cause chain */
	static void assertStopsWith(ThrowingMain start, Class<? extends Throwable> type)
	{
		try
		{
			start.run();
			fail("the start went on");
		}
		catch (Throwable t)
		{
			// The loop walks from the thrown object through getCause until it reaches null. The
			// first instance of the type, subclasses included, passes; if none is found, the
			// original is rethrown wrapped, so its trace is kept.
			for (Throwable c = t; c != null; c = c.getCause())
				if (type.isInstance(c))
					return;
			throw new AssertionError("stopped with " + t, t);
		}
	}

	/** runs the README's start command; the program shows its modal dialog and stays up */
	static void assertStaysUp(String mainClass) throws Exception
	{
		// The classpath is the compiled classes plus the dependency list read from
		// target/classpath.txt, joined with the platform separator; trim drops a trailing newline
		// from that file.
		String cp = "target/classes" + File.pathSeparator
				+ new String(Files.readAllBytes(Paths.get("target/classpath.txt"))).trim();
		// The child uses the same java binary as the test JVM and its own preferences root under
		// target. Its stderr is merged into stdout, so one stream holds all of its output.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.util.prefs.userRoot=target/prefs", "-cp", cp, mainClass).redirectErrorStream(true).start();
		try
		{
			// A false result from waitFor means the process was still alive after four seconds,
			// which is the passing case.
			boolean ended = p.waitFor(4, TimeUnit.SECONDS);
			// Only the bytes already buffered are read, so this call never blocks on a process
			// that keeps running; output written later is not checked.
			String out = new String(p.getInputStream().readNBytes(p.getInputStream().available()));
			assertFalse(mainClass + " ended: " + out, ended);
			// Any output that contains "Exception" fails the test, even when the process stays up.
			assertFalse(out, out.contains("Exception"));
		}
		finally
		{
			// The child is killed on every path, including a failed assertion, so no JVM outlives
			// the test.
			p.destroyForcibly();
		}
	}

	/**
	 * Every frame is disposed after each test, so a window left by one test cannot satisfy another
	 * test's title check.
	 */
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
	@Test
	public void launcherAppLauncher()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.framework.launcher.AppLauncher.main(new String[0]));
	}

	@Test
	public void applicationLauncher()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.framework.launcher.ApplicationLauncher.main(new String[0]));
	}

	@Test
	public void updatableApplicationLauncher()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.framework.launcher.UpdatableApplicationLauncher.main(new String[0]));
	}

	@Test
	public void sampleStarter()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.framework.sample.SampleStarter.main(new String[0]));
	}

	@Test
	public void simpleSampleStarter()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.framework.sample.SimpleSampleStarter.main(new String[0]));
	}

	@Test
	public void restartAfterUpdateSampleStarter()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.framework.sample.RestartAfterUpdateSampleStarter.main(new String[0]));
	}

	@Test
	public void mainApplet()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.applet.MainApplet.main(new String[0]));
	}

	/** stops on a hidden (empty) layout constraint in AppFrame.buildUi */
	@Test
	public void appExplorer()
	{
		assertStopsWith(() -> org.bradetia.appfw.examples.explorer.AppExplorer.main(new String[0]), IllegalArgumentException.class);
	}

	/** stops on a hidden (empty) system property key in Login */
	@Test
	public void authDialog()
	{
		assertStopsWith(() -> org.bradetia.appfw.security.AuthDialog.main(new String[0]), IllegalArgumentException.class);
	}

	/** stops on a hidden (empty) system property key in Login */
	@Test
	public void securityDemo()
	{
		assertStopsWith(() -> org.bradetia.appfw.security.Demo.main(new String[0]), IllegalArgumentException.class);
	}

	/** stops on a hidden (empty) schema address */
	@Test
	public void dictionaryGUISpecExporter()
	{
		assertStopsWith(() -> org.bradetia.appfw.objgui.guispec.DictionaryGUISpecExporter.main(new String[0]), IllegalStateException.class);
	}

	/** stops on a hidden (empty) bundle of PluginManagerStarter */
	@Test
	public void projectTreeStarter()
	{
		assertStopsWith(() -> org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeStarter.main(new String[0]), MissingResourceException.class);
	}

	/** stops on a hidden (empty) bundle */
	@Test
	public void inputDialog()
	{
		assertStopsWith(() -> org.bradetia.appfw.security.InputDialog.main(new String[0]), MissingResourceException.class);
	}

	/** stops on a hidden (empty) bundle */
	@Test
	public void passwordPrompt()
	{
		assertStopsWith(() -> org.bradetia.appfw.security.PasswordPrompt.main(new String[0]), MissingResourceException.class);
	}

	/** stops on a hidden (empty) bundle */
	@Test
	public void passwordSetupDialog()
	{
		assertStopsWith(() -> org.bradetia.appfw.security.PasswordSetupDialog.main(new String[0]), MissingResourceException.class);
	}

	/** stops on a hidden (empty) bundle */
	@Test
	public void proxySettingsDialog()
	{
		assertStopsWith(() -> org.bradetia.appfw.security.a.ProxySettingsDialog.main(new String[0]), MissingResourceException.class);
	}

	@Test
	public void setupDialogue() throws Exception
	{
		assertStaysUp("org.bradetia.appfw.security.views.SetupDialogue");
	}

	@Test
	public void filterEditorTree() throws Exception
	{
		assertStaysUp("org.bradetia.appfw.filter.FilterEditorTree");
	}

	/**
	 * Captures what the start writes to System.out by swapping in an autoflushing PrintStream over
	 * a byte buffer.
	 */
	static String printed(ThrowingMain start) throws Throwable
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			start.run();
		}
		finally
		{
			// System.out is restored in finally, so a start that throws does not leave later tests
			// writing into the buffer.
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void eboWrapperPrintsTheGuiDescriptionOfAType() throws Throwable
	{
		String xml = printed(() -> org.bradetia.appfw.objgui.jeb.EBOWrapper.main(new String[] { "org.bradetia.binding.erm.Activity" }));
		assertTrue(xml, xml.contains("<objgui>") && xml.contains("name=\"CommonName\""));
	}

	@Test
	public void appErmPropertiesCreatorWritesTheNamesOfTheSchema() throws Throwable
	{
		// The file is deleted first, so the content check reads what this run wrote and not a
		// leftover; delete on a missing file just returns false.
		File written = new File("NEW_AppErmRes.properties");
		written.delete();
		org.bradetia.appfw.resources.AppErmPropertiesCreator.main(new String[0]);
		// readAllBytes throws if the main wrote no file, which fails the test.
		assertTrue(new String(Files.readAllBytes(written.toPath())).contains("Activity=Activity"));
		written.delete();
	}

	@Test
	public void exportersPrintTheirUsageWithoutArguments() throws Throwable
	{
		// These tests pass as long as neither main throws; the usage text itself is not checked.
		org.bradetia.appfw.objgui.guispec.GUISpecExporter.main(new String[0]);
		org.bradetia.appfw.objgui.jeb.erm.SimpleErmGUIDescription.main(new String[0]);
	}

	/** with an erm type, the exporter stops at the expiry check of ReflectiveObjectWrapper */
	@Test
	public void guiSpecExporterWithATypeStopsAtExpiry()
	{
		assertStopsAtExpiry(() -> org.bradetia.appfw.objgui.guispec.GUISpecExporter.main(new String[] { "org.bradetia.binding.erm.RawProfile" }));
	}

	/**
	 * Writes the GUI description of each erm type into ERM_GUI_DES, a measure as one attribute;
	 * each file holds the groups and attributes and reads back. SimpleErmGUIDescription writes
	 * one type's description in the same form.
	 */
	@Test
	public void ermGUIDescriptionWritesEveryErmType() throws Throwable
	{
		// Both outputs go to the working directory and are removed in the finally block, whatever
		// the outcome.
		File dir = new File("ERM_GUI_DES");
		File simple = new File("org.bradetia.binding.erm.RawProfile.xml");
		try
		{
			org.bradetia.appfw.objgui.jeb.erm.ErmGUIDescription.main(new String[0]);
			Unmarshaller reader = JAXBContext.newInstance(ObjGUI.class).createUnmarshaller();
			// The number of files must equal icls.size(); dir.list() is null if the directory was
			// not created, and that ends the test with a NullPointerException.
			assertEquals(org.bradetia.appfw.objgui.jeb.erm.ErmGUIDescription.icls.size(), dir.list().length);
			for (File f : dir.listFiles())
				assertFalse(f.getName(), ((ObjGUI) reader.unmarshal(f)).getAttributes().isEmpty());
			org.bradetia.appfw.objgui.jeb.erm.SimpleErmGUIDescription.main(new String[] { "org.bradetia.binding.erm.RawProfile" });
			// The description read back must hold a Length attribute of type LengthMeasure with RW
			// access, so the measure appears as one readable and writable attribute.
			Attribute length = ((ObjGUI) reader.unmarshal(simple)).getAttribute("Length");
			assertEquals(org.bradetia.binding.erm.LengthMeasure.class, length.getTypeClass());
			assertEquals(Attribute.Access.RW, length.getAccess());
		}
		finally
		{
			// listFiles returns null when the directory is missing, so an empty array is used in
			// its place.
			File[] written = dir.listFiles();
			for (File f : written == null ? new File[0] : written)
				f.delete();
			dir.delete();
			simple.delete();
		}
	}
}
