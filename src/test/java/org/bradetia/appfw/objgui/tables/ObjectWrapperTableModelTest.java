/*
 * Checks ObjectWrapperTableModel, which shows one ObjectWrapper per row and one column per
 * attribute of the wrappers' GUI spec. The first wrapper added fixes the columns, and each later
 * wrapper must match its labels and GUI types or is refused. W is a minimal wrapper whose spec is
 * set directly and whose display name is its "name" attribute. spec builds a writable name, a
 * read-only Integer size whose label and GUI type each test chooses, and a textarea notes.
 */
package org.bradetia.appfw.objgui.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.junit.Test;

public class ObjectWrapperTableModelTest {

	/** A wrapper whose GUI spec is given by the test. */
	static class W extends ObjectWrapper<Object, Object> {
		W(ObjGUI spec, String name) {
			super((Object) name);
			// The spec is assigned straight to the base class's guiSpec field.
			guiSpec = spec;
			setAttributeValue("name", name, false);
		}
		@Override protected void init(Object[] args) { }
		@Override protected void loadInternalAttributes() { }
		@Override public void save() { }
		@Override public ValidationReport validate() { return null; }
		@Override public void validateAttribute(String name, Object value) { }
		@Override public String getDisplayName() { return String.valueOf(getAttributeValue("name")); }
	}

	private static ObjGUI spec(String secondLabel, Attribute.GuiType secondType) {
		ObjGUI gui = new ObjGUI("spec");
		Group g = gui.addGroup(new Group("g", Group.GuiType.none));
		g.addAttribute(new Attribute("name", "Name", String.class, Attribute.Access.RW));
		Attribute ro = g.addAttribute(new Attribute("size", secondLabel, Integer.class, Attribute.Access.RO));
		ro.setGuitype(secondType);
		Attribute notes = g.addAttribute(new Attribute("notes", "Notes", String.class, Attribute.Access.RW));
		// As a textarea, notes is left out of the table's columns, as the first test checks.
		notes.setGuitype(Attribute.GuiType.textarea);
		return gui;
	}

	@Test
	public void columnsComeFromFirstWrapperAndSkipNonTableTypes() {
		ObjectWrapperTableModel<W> m = new ObjectWrapperTableModel<>("t");
		m.addWrapper(new W(spec("Size", Attribute.GuiType.text), "a"));
		// Only name and size become columns; notes is dropped for its textarea type.
		assertEquals(Arrays.asList("name", "size"), m.getAttributes());
		assertEquals("Size", m.getColumnName(1));
		// A column's class is its attribute's type, Integer for size.
		assertEquals(Integer.class, m.getColumnClass(1));
		// getAttributeForLabel maps a column label back to the attribute name.
		assertEquals("size", m.getAttributeForLabel("Size"));
		assertEquals("a", m.getValueAt(0, 0));
	}

	@Test
	public void wrapperWithDifferingSpecIsRejected() {
		ObjectWrapperTableModel<W> m = new ObjectWrapperTableModel<>("t");
		m.addWrapper(new W(spec("Size", Attribute.GuiType.text), "a"));
		try {
			// Same attributes but a different label for size: refused.
			m.addWrapper(new W(spec("Other", Attribute.GuiType.text), "b"));
			fail("differing label accepted");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Same label but the check GUI type instead of text: refused as well.
			m.addWrapper(new W(spec("Size", Attribute.GuiType.check), "c"));
			fail("differing gui type accepted");
		} catch (IllegalArgumentException expected) {
		}
		// Neither refused wrapper was added.
		assertEquals(1, m.getRowCount());
	}

	@Test
	public void onlyWritableColumnsOfEditableWrappersAreEditable() {
		ObjectWrapperTableModel<W> m = new ObjectWrapperTableModel<>("t");
		W w = new W(spec("Size", Attribute.GuiType.text), "a");
		m.addWrapper(w);
		// Editability is taken from the wrapper each time it is asked, so changing it after the
		// wrapper was added takes effect.
		w.setEditable(true);
		assertTrue(m.isCellEditable(0, 0));
		// Column 1 is size, which is read-only even in an editable wrapper.
		assertFalse(m.isCellEditable(0, 1));
		w.setEditable(false);
		assertFalse(m.isCellEditable(0, 0));
	}

	@Test
	public void setWrappersReplacesRowsAndRemoveDropsOne() {
		ObjectWrapperTableModel<W> m = new ObjectWrapperTableModel<>("t");
		ObjGUI s = spec("Size", Attribute.GuiType.text);
		W a = new W(s, "a");
		W b = new W(s, "b");
		m.addWrapper(new W(s, "old"));
		// setWrappers replaces the earlier "old" row rather than adding to it.
		m.setWrappers(Arrays.asList(a, b), false);
		assertEquals(Arrays.asList(a, b), m.getWrappers());
		m.removeWrapper(a);
		assertEquals(Arrays.asList(b), m.getWrappers());
		assertEquals("b", m.getValueAt(0, 0));
		// A row past the end gives null instead of throwing.
		assertNull(m.getValueAt(5, 0));
	}
}
