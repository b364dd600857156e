/*
 * Runs a report from end to end over a visible Swing table. Two W wrappers in an
 * ObjectWrapperTableModel, seen through a FilterTableModel and a JTable, are given to
 * ReportGenerator. Its menu listener fills a menu whose Preview & Print item opens a JFreeReport
 * PreviewFrame. The test drives the preview's File menu to export PDF, Excel and CSV files, then
 * reads them back with PdfReader, POI's HSSFWorkbook and plain text. Helpers find menu items by
 * their text, poll for windows and finished files, and click through the export dialog. The static
 * block sends preferences and JFreeReport's settings to temporary folders and keeps its logging to
 * errors.
 */
package org.bradetia.appfw.objgui.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.jfree.report.modules.gui.base.PreviewFrame;
import org.jfree.report.modules.gui.base.components.AbstractExportDialog;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

public class ReportGeneratorTest {

	static {
		// the report preferences and JFreeReport's settings go to temp folders
		try {
			System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
			String store = Files.createTempDirectory("jfreereport").toString();
			System.setProperty("org.jfree.report.modules.misc.configstore.filesystem.UserTargetDir", store + "/user");
			System.setProperty("org.jfree.report.modules.misc.configstore.filesystem.SystemTargetDir", store + "/system");
			System.setProperty("org.jfree.report.LogLevel", "Error");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Only the menu's direct components are searched for an exact text match; if none matches, an
	 * AssertionError fails the test.
	 */
	private static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Polls up to 200 times, 100 ms apart, which is about 20 seconds, and returns the first
	 * non-null result. An exception counts as not ready yet. The last call after the loop is
	 * returned as it is, so it may give null or throw.
	 */
	private static <T> T await(Callable<T> value) throws Exception {
		for (int i = 0; i < 200; i++) {
			try {
				T v = value.call();
				if (v != null) {
					return v;
				}
			} catch (Exception notYet) {
				// the export is still writing
			}
			Thread.sleep(100);
		}
		return value.call();
	}

	/**
	 * Returns the first showing window of the given type, or null once the wait runs out.
	 */
	private static <T extends Window> T showing(Class<T> type) throws Exception {
		return await(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && type.isInstance(w)) {
					return type.cast(w);
				}
			}
			return null;
		});
	}

	/** exports through the preview's File menu item of the export module into the file */
	private static void export(JMenu file, String module, String item, File target) throws Exception {
		// The item's text comes from the export module's own resource bundle under
		// "action.<item>.name", so the lookup matches whatever text the preview uses.
		String text = ResourceBundle.getBundle("org.jfree.report.modules.gui." + module + ".resources." + module + "-export-resources")
				.getString("action." + item + ".name");
		JMenuItem exportItem = item(file, text);
		// Waits until the export item is enabled before it is clicked.
		await(() -> exportItem.isEnabled() ? exportItem : null);
		// The click is queued on the event thread, so this thread can go on to look for the dialog
		// it opens.
		SwingUtilities.invokeLater(exportItem::doClick);
		AbstractExportDialog dialog = showing(AbstractExportDialog.class);
		assertNotNull("no export dialog for " + module, dialog);
		SwingUtilities.invokeAndWait(() -> {
			try {
				// setFilename is looked up on the dialog's runtime class and called with the
				// target path.
				dialog.getClass().getMethod("setFilename", String.class).invoke(dialog, target.getPath());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			// The file name is set and the dialog confirmed in the same event-thread task.
			confirm(dialog);
		});
	}

	/**
	 * Walks the component tree recursively and clicks each button whose action's class has
	 * "Confirm" in its simple name.
	 */
	private static void confirm(java.awt.Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && ((AbstractButton) child).getAction() != null
					&& ((AbstractButton) child).getAction().getClass().getSimpleName().contains("Confirm")) {
				((AbstractButton) child).doClick();
			} else if (child instanceof java.awt.Container) {
				confirm((java.awt.Container) child);
			}
		}
	}

	@Test
	public void reportMenuPreviewOpensAndExportsPdfXlsAndCsv() throws Exception {
		ObjGUI gui = new ObjGUI("spec");
		Group g = gui.addGroup(new Group("g", Group.GuiType.none));
		g.addAttribute(new Attribute("name", "Name", String.class, Attribute.Access.RW));
		g.addAttribute(new Attribute("length", "Length", Double.class, Attribute.Access.RW));
		ObjectWrapperTableModel<ObjectWrapperTableModelTest.W> owmodel = new ObjectWrapperTableModel<>("t");
		owmodel.addWrapper(new ObjectWrapperTableModelTest.W(gui, "alpha"));
		ObjectWrapperTableModelTest.W beta = new ObjectWrapperTableModelTest.W(gui, "beta");
		// beta gets a length large enough that text conversion would print it as 1.23456789E7.
		beta.setAttributeValue("length", 12345678.9, false);
		owmodel.addWrapper(beta);
		FilterTableModel fmodel = new FilterTableModel(owmodel);
		JTable table = new JTable(fmodel);
		JFrame frame = new JFrame();
		frame.add(new JScrollPane(table));
		frame.pack();
		frame.setVisible(true);
		// TableGUI also hands over its sorter, whose constructor passes an expiry check; the report
		// reads no sort column while grouping is off
		ReportGenerator generator = new ReportGenerator(table, owmodel, null, fmodel);
		JMenu reportMenu = new JMenu();
		// Calls menuSelected directly on a fresh menu; that call is what fills it with report
		// items.
		generator.getMenuListener().menuSelected(new MenuEvent(reportMenu));
		JMenuItem preview = item(reportMenu, ResourceBundle.getBundle("org.bradetia.appfw.i18n").getString("Preview_&_Print"));
		SwingUtilities.invokeAndWait(preview::doClick);
		PreviewFrame previewFrame = showing(PreviewFrame.class);
		assertNotNull("no preview", previewFrame);
		try {
			File dir = Files.createTempDirectory("report").toFile();
			// The File menu is the first menu in the preview's menu bar.
			JMenu file = previewFrame.getJMenuBar().getMenu(0);
			File pdf = new File(dir, "r.pdf");
			export(file, "pdf", "save-as", pdf);
			// The PDF is polled until the content of its first page mentions "beta". It is decoded
			// as ISO-8859-1 so that each byte maps to exactly one character.
			String page = await(() -> {
				String content = new String(new PdfReader(pdf.getPath()).getPageContent(1), StandardCharsets.ISO_8859_1);
				return content.contains("beta") ? content : null;
			});
			// a Double column gets the number format, which writes the value in full; as text it is 1.23456789E7
			assertTrue(page, page.contains("12345678.9"));
			File xls = new File(dir, "r.xls");
			export(file, "xls", "export-to-excel", xls);
			// The workbook is polled until it opens without error.
			HSSFSheet sheet = await(() -> new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0));
			// beta was added second, so it fills the sheet's last row, with the name in cell 0.
			assertEquals("beta", sheet.getRow(sheet.getLastRowNum()).getCell((short) 0).getStringCellValue());
			File csv = new File(dir, "r.csv");
			export(file, "csv", "export-to-csv", csv);
			// The lambda gives null rather than false while "beta" is missing, so await keeps
			// polling.
			assertTrue(await(() -> Files.readString(csv.toPath()).contains("beta") ? true : null));
		} finally {
			// The preview and the table frame are disposed even when an assertion fails.
			previewFrame.dispose();
			frame.dispose();
		}
	}
}
