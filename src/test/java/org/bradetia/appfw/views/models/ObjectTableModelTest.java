/*
 * Checks how ObjectTableModel makes columns from a class's getters: Type is hidden by default,
 * setAttributeState hides more, arrays show their length, and addRow ignores null and repeats.
 * Hiding shifts column indexes, so visibleColumn searches by name and returns -1 for a hidden
 * column.
 */
package org.bradetia.appfw.views.models;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ObjectTableModelTest {

	public static class Row {
		public String getName() { return "plate"; }
		public String getType() { return "hidden by default"; }
		public int[] getCounts() { return new int[] { 4, 5, 6 }; }
		public String[] getTags() { return new String[] { "a", "b" }; }
	}

	private static int visibleColumn(ObjectTableModel m, String name) {
		for (int c = 0; c < m.getColumnCount(); c++) {
			if (name.equals(m.getColumnName(c))) {
				return c;
			}
		}
		return -1;
	}

	@Test
	public void defaultSettingHidesTypeAndMapsVisibleColumns() {
		ObjectTableModel m = new ObjectTableModel(Arrays.asList(new Row()));
		// Row has four getters and so four attributes, but only three of them are visible columns.
		assertEquals(4, m.getAttributeNames().size());
		assertEquals(3, m.getColumnCount());
		assertEquals(-1, visibleColumn(m, "Type"));
		assertEquals("plate", m.getValueAt(0, visibleColumn(m, "Name")));
		m.setAttributeState("Name", false);
		assertEquals(2, m.getColumnCount());
		assertEquals(-1, visibleColumn(m, "Name"));
	}

	@Test
	public void arraysShowTheirElementCount() {
		ObjectTableModel m = new ObjectTableModel(Row.class);
		m.addRow(new Row());
		assertEquals("3", m.getValueAt(0, visibleColumn(m, "Counts")));
		assertEquals("2", m.getValueAt(0, visibleColumn(m, "Tags")));
	}

	@Test
	public void columnClassIsTheStoredFieldClass() {
		ObjectTableModel m = new ObjectTableModel(Row.class);
		assertEquals(String.class, m.getColumnClass(0));
	}

	@Test
	public void addRowSkipsNullAndDuplicates() {
		ObjectTableModel m = new ObjectTableModel(Row.class);
		Row r = new Row();
		m.addRow(r);
		m.addRow(r);
		m.addRow(null);
		assertEquals(1, m.getRowCount());
		// Only row 0 exists, and asking for row 1 gives null rather than an exception.
		assertEquals(null, m.getObject(1));
	}
}
