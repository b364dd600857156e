/*
 * Checks that JTableRowResizeHandler sizes a row to its tallest cell when the table model changes.
 * Both tests run on the event thread and expect a row holding the four-line HTML cell to be taller
 * than 20 pixels.
 */
package org.bradetia.gui.component.table;

import static org.junit.Assert.assertTrue;

import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.RowSorter.SortKey;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.junit.Test;

public class JTableRowResizeHandlerTest {

	/**
	 * Four lines of HTML make a cell several text lines high.
	 */
	private static final String TALL = "<html>a<br>b<br>c<br>d</html>";

	@Test
	public void updateInOneColumnKeepsRoomForATallerCellInAnother() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultTableModel model = new DefaultTableModel(new Object[][] { { "a", TALL } }, new Object[] { "x", "y" });
			JTable table = new JTable(model);
			JTableRowResizeHandler.assignTo(table);
			// The change is in column x, yet the row must keep the height column y needs.
			model.setValueAt("b", 0, 0);
			assertTrue(table.getRowHeight(0) > 20);
		});
	}

	@Test
	public void updateResizesTheSortedViewRowOfTheModelRow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultTableModel model = new DefaultTableModel(new Object[][] { { "a", "" }, { "b", "" } }, new Object[] { "x", "y" });
			JTable table = new JTable(model);
			TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(model);
			sorter.setSortKeys(java.util.List.of(new SortKey(0, SortOrder.DESCENDING)));
			table.setRowSorter(sorter);
			JTableRowResizeHandler.assignTo(table);
			// Sorted descending, model row 0 ("a") shows as view row 1, so the height must be set
			// on the converted view index.
			model.setValueAt(TALL, 0, 1);
			assertTrue(table.getRowHeight(table.convertRowIndexToView(0)) > 20);
		});
	}
}
