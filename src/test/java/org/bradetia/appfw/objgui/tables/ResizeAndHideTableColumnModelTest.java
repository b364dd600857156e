/*
 * Tests a column model over a two-column table model that keeps its column order and widths in
 * user preferences under keys "ind" and "width" followed by modelToHashCode. One test writes a
 * stored layout before a structure change and checks which columns become visible. The other
 * records the add event for an inserted column. tearDown removes both keys after every test.
 */
package org.bradetia.appfw.objgui.tables;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.junit.After;
import org.junit.Test;

public class ResizeAndHideTableColumnModelTest {

	/**
	 * The node path is the model's class name with dots turned into slashes. The tests write their
	 * stored layouts here, under the keys they expect the model to read.
	 */
	private final Preferences prefs = Preferences.userRoot().node(ResizeAndHideTableColumnModel.class.getName().replace('.', '/'));

	private final DefaultTableModel table = new DefaultTableModel(new Object[][] { { "a", "b" } }, new Object[] { "A", "B" });

	private final ResizeAndHideTableColumnModel columns = new ResizeAndHideTableColumnModel(table, (int) System.nanoTime());

	@After
	public void tearDown() {
		// Both keys are removed so that a layout written by one test cannot reach a later test.
		prefs.remove("ind" + columns.modelToHashCode());
		prefs.remove("width" + columns.modelToHashCode());
	}

	@Test
	public void unreadableStoredLayoutShowsEachColumnOnce() {
		// The order entry has a part that cannot be read as a number. The expected result is every
		// column shown once, in model order 0 then 1.
		prefs.put("ind" + columns.modelToHashCode(), "1;x");
		prefs.put("width" + columns.modelToHashCode(), "75;75");
		// The model only picks up the stored layout when this structure event arrives.
		table.fireTableStructureChanged();
		assertArrayEquals(new int[] { 0, 1 }, columns.getVisibleColumns());
	}

	@Test
	public void columnAddedAtTheEndIsReportedAtItsIndex() {
		// The columns are built before the listener is added, so the listener records only the
		// event for the inserted column.
		table.fireTableStructureChanged();
		List<TableColumnModelEvent> added = new ArrayList<>();
		columns.addColumnModelListener(new TableColumnModelListener() {
			public void columnAdded(TableColumnModelEvent e) { added.add(e); }
			public void columnRemoved(TableColumnModelEvent e) { }
			public void columnMoved(TableColumnModelEvent e) { }
			public void columnMarginChanged(ChangeEvent e) { }
			public void columnSelectionChanged(ListSelectionEvent e) { }
		});
		TableColumn column = new TableColumn(0);
		// With two columns present, index 1 puts the new column in the middle. The event's toIndex
		// must name that position.
		columns.addColumn(column, 1);
		assertEquals(1, added.size());
		assertSame(column, columns.getColumn(added.get(0).getToIndex()));
	}
}
