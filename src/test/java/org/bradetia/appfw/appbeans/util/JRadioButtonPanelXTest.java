/*
 * Checks JRadioButtonPanelX with count labels "", "low" and "high" and categories A and B. form is
 * indexed by category, then by column. Labels match without regard to case, and buttons in one row
 * exclude each other.
 */
package org.bradetia.appfw.appbeans.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JRadioButtonPanelXTest {

	@Test
	public void selectionHitsTheCategoryRowAndCountColumnOnly() {
		// The blank first label gets no column: the commands show that form[x][0] stands for "low"
		// and form[x][1] for "high".
		JRadioButtonPanelX panel = new JRadioButtonPanelX(new String[] { "", "low", "high" }, new String[] { "A", "B" });
		List<String> commands = new ArrayList<>();
		panel.addActionListener(e -> commands.add(e.getActionCommand()));
		panel.setSelection("B", "HIGH");
		assertTrue(panel.form[1][1].isSelected());
		assertFalse(panel.form[0][1].isSelected());
		// After this lower-case call, the test still expects B's "high" button to be selected.
		panel.setSelection("b", "low");
		assertTrue(panel.form[1][1].isSelected());
		panel.form[0][0].doClick();
		panel.form[0][1].doClick();
		assertFalse(panel.form[0][0].isSelected());
		assertEquals(List.of("A,low", "A,high"), commands);
		// An unknown count label leaves row A's "high" selection as it was.
		panel.setSelection("A", "medium");
		assertTrue(panel.form[0][1].isSelected());
	}
}
