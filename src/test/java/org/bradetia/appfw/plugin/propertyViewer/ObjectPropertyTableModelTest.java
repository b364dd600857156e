/*
 * Checks how ObjectPropertyTableModel turns an object's getters, or the keys of a Properties
 * object, into rows with the label in column 0 and the value in column 1. It covers which getter
 * rows the default setting hides, how an unset value is shown, how hiding an attribute shrinks the
 * row count, and how class names are shortened. The labels helper reads column 0 of every row.
 */
package org.bradetia.appfw.plugin.propertyViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class ObjectPropertyTableModelTest {

	/**
	 * Fixed getter results: getType and getTypeX test which of the two is listed, getDescription
	 * returns null to give an unset row, and getVersion is a row hidden by default.
	 */
	public static class Part {
		public String getType() { return "old"; }
		public String getTypeX() { return "new"; }
		public String getCommonName() { return "P1"; }
		public String getDescription() { return null; }
		public String getVersion() { return "2"; }
	}

	private static List<Object> labels(ObjectPropertyTableModel m) {
		List<Object> labels = new ArrayList<>();
		for (int r = 0; r < m.getRowCount(); r++) {
			labels.add(m.getValueAt(r, 0));
		}
		return labels;
	}

	@Test
	public void typeXReplacesTypeAndDefaultsHideBookkeepingRows() {
		ObjectPropertyTableModel m = new ObjectPropertyTableModel(new Part());
		List<Object> labels = labels(m);
		assertFalse(labels.contains("Type"));
		assertTrue(labels.contains("TypeX"));
		assertFalse(labels.contains("Version"));
		assertTrue(labels.contains("CommonName"));
		assertEquals("P1", m.getCommonName());
	}

	@Test
	public void unsetValuesShowNotSetAndHiddenRowsShiftIndexes() {
		ObjectPropertyTableModel m = new ObjectPropertyTableModel(new Part());
		// The row is found by its label because hidden rows shift the index at which each label
		// lands.
		int row = labels(m).indexOf("Description");
		assertEquals("not set", m.getValueAt(row, 1));
		int rows = m.getRowCount();
		m.setAttributeState("CommonName", false);
		assertEquals(rows - 1, m.getRowCount());
		assertFalse(labels(m).contains("CommonName"));
	}

	@Test
	public void propertiesListOneRowPerKey() {
		Properties p = new Properties();
		p.setProperty("WEIGHT", "12");
		ObjectPropertyTableModel m = new ObjectPropertyTableModel(p);
		assertEquals(1, m.getRowCount());
		assertEquals("WEIGHT", m.getValueAt(0, 0));
		assertEquals("12", m.getValueAt(0, 1));
	}

	@Test
	public void classNameMapperDropsPackageAndImplSuffixes() {
		ObjectPropertyTableModel m = new ObjectPropertyTableModel(new Properties());
		assertEquals("Plate", m.ermClassNameMapper("a.b.PlateJNDIBased"));
		assertEquals("Profile", m.ermClassNameMapper("ProfileDATASETImpl"));
	}
}
