/*
 * Checks ReportFormat, a named report layout stored in user preferences. It covers change events
 * for the file name template, validation that refuses a blank or already used name, and a cycle of
 * save, list, load and remove. The static block points the preferences user root at a fresh
 * temporary folder. The saved format's name includes System.nanoTime, so it does not clash with
 * earlier entries.
 */
package org.bradetia.appfw.objgui.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReportFormatTest {

	static {
		// keep the preferences written here in a temp folder (works if no preferences were read before)
		try {
			System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void fileNameTemplateChangeCarriesNewTemplate() {
		ReportFormat rf = new ReportFormat();
		List<PropertyChangeEvent> events = new ArrayList<>();
		// The listener is registered for the FILE_NAME_TAMPLATE property only.
		rf.addPropertyChangeListener(ReportFormat.FILE_NAME_TAMPLATE, events::add);
		rf.setFileNameTemplate("%r-%d");
		assertEquals("%r-%d", rf.getFileNameTemplate());
		assertEquals(1, events.size());
		assertEquals("%r-%d", events.get(0).getNewValue());
	}

	@Test
	public void blankNameIsNotSaved() {
		ReportFormat rf = new ReportFormat();
		assertTrue(rf.validate().hasErrors());
		try {
			// A format with validation errors throws IllegalStateException on save and stays in
			// create mode.
			rf.save();
			fail();
		} catch (IllegalStateException expected) {
		}
		assertTrue(rf.isCreate());
	}

	@Test
	public void savedFormatIsListedLoadedAndRemoved() {
		String name = "rf-test-" + System.nanoTime();
		ReportFormat rf = new ReportFormat();
		rf.setReportName(name);
		assertFalse(rf.validate().hasErrors());
		rf.setAttributeNames(Arrays.asList("a", "b"));
		rf.setSortColumn(1);
		rf.save();
		assertFalse(rf.isCreate());
		assertTrue(ReportFormat.listNames().contains(name));
		// getInstance returns the very object that was saved, not a new copy.
		assertSame(rf, ReportFormat.getInstance(name));
		// a saved format keeps its name
		rf.setReportName("other");
		assertEquals(name, rf.getReportName());
		// a new format may not take a used name
		ReportFormat second = new ReportFormat();
		second.setReportName(name);
		assertTrue(second.validate().hasErrors());

		ReportFormat.removeReportFormat(name);
		assertFalse(ReportFormat.listNames().contains(name));
		// A name never saved gives null.
		assertNull(ReportFormat.getInstance("rf-missing-" + System.nanoTime()));
		try {
			// Removing a name that is gone throws IllegalArgumentException.
			ReportFormat.removeReportFormat(name);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
