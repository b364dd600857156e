/*
 * Checks that ObjectPropertyTableRenderer shows the element count of a collection cell, with a
 * null element still counted, so a two-element list shows 2.
 */
package org.bradetia.appfw.plugin.propertyViewer;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.bradetia.appfw.appbeans.util.RowEditorModel;
import org.junit.Test;

public class ObjectPropertyTableRendererTest {

	@Test
	public void collectionWithNullElementShowsItsSize() {
		ObjectPropertyTableRenderer r = new ObjectPropertyTableRenderer(null, new RowEditorModel());
		JLabel cell = (JLabel) r.getTableCellRendererComponent(new JTable(1, 1),
				Arrays.asList("a", null), false, false, 0, 0);
		assertEquals("2", cell.getText());
	}
}
