/*
 * Checks that JCheckBoxPanelX matches category labels without regard to case and ignores unknown
 * labels. It also checks that it lists selected and unselected labels in category order, and that
 * a click fires an action whose command is the label followed by a comma. setData is expected to
 * replace the rows.
 */
package org.bradetia.appfw.appbeans.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JCheckBoxPanelXTest {

	@Test
	public void selectionsFollowCategoriesAndEventsCarryTheLabel() {
		JCheckBoxPanelX panel = new JCheckBoxPanelX(new String[] { "A", "B", "C" });
		List<String> commands = new ArrayList<>();
		panel.addActionListener(e -> commands.add(e.getActionCommand()));
		panel.setSelection("c");
		panel.setSelection("unknown");
		assertEquals(List.of("C"), panel.getSelections());
		assertEquals(List.of("A", "B"), panel.getUnSelections());
		// form[0] is the box for "A". doClick selects it and fires exactly one event.
		panel.form[0].doClick();
		assertTrue(panel.getSelection("A"));
		assertEquals(List.of("A,"), commands);
		panel.setSelection("A", false);
		assertFalse(panel.getSelection("a"));
	}

	@Test
	public void newDataReplacesTheRows() {
		JCheckBoxPanelX panel = new JCheckBoxPanelX();
		panel.setData(new String[] { "X", "Y" });
		// Two categories give four child components.
		assertEquals(4, panel.getComponentCount());
		panel.setSelection("Y");
		assertEquals(List.of("Y"), panel.getSelections());
		// "cat1" is not one of the current categories, so it reads as unselected.
		assertFalse(panel.getSelection("cat1"));
	}
}
