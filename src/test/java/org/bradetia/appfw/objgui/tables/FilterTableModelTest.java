/*
 * Checks FilterTableModel, which sits over another TableModel and shows only the rows its filter
 * lets through. Each test configures the filter's first RuleTerm through its comparator, and
 * filter() then rebuilds the visible rows. getOriginalRow and getResultRow translate between
 * visible and underlying row indices, giving -1 where a row has no counterpart. The model also
 * listens to the underlying one: rows added later are filtered as they arrive, and changes are
 * passed on to its own listeners with indices as those listeners see them.
 */
package org.bradetia.appfw.objgui.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.RuleTerm;
import org.junit.Test;

public class FilterTableModelTest {

	@Test
	public void filterHidesRowsAndClearShowsAll() {
		DefaultTableModel data = new DefaultTableModel(new Object[][] { { "ab" }, { "cd" }, { "ax" } }, new Object[] { "name" });
		FilterTableModel ftm = new FilterTableModel(data);
		assertEquals(3, ftm.getRowCount());

		// The test relies on the default filter holding at least one RuleTerm at index 0.
		RuleTerm term = (RuleTerm) ftm.getFilter().getRuleExpression().getRuleTerms().get(0);
		// STARTS_WITH with the reference "a" keeps "ab" and "ax" and hides "cd".
		term.getComparator().selectOperator(Comparator.Operator.STARTS_WITH);
		term.getComparator().setReference("a");
		ftm.filter();
		assertTrue(ftm.isFilterActive());
		assertEquals(2, ftm.getRowCount());
		// Visible rows map to underlying rows 0 and 2. Visible row 1 is underlying row 2, and
		// underlying row 2 shows as row 1. Hidden row 1 gives -1, and so does visible row 2, which
		// does not exist.
		assertEquals("ax", ftm.getValueAt(1, 0));
		assertEquals(2, ftm.getOriginalRow(1));
		assertEquals(1, ftm.getResultRow(2));
		assertEquals(-1, ftm.getResultRow(1));
		assertEquals(-1, ftm.getOriginalRow(2));

		ftm.clear();
		assertFalse(ftm.isFilterActive());
		assertEquals(3, ftm.getRowCount());
		// After clear, every row shows again in its underlying order.
		assertEquals("cd", ftm.getValueAt(1, 0));
	}

	@Test
	public void rowsAddedToModelAreFilteredToo() {
		DefaultTableModel data = new DefaultTableModel(new Object[][] { { "ab" } }, new Object[] { "name" });
		FilterTableModel ftm = new FilterTableModel(data);
		RuleTerm term = (RuleTerm) ftm.getFilter().getRuleExpression().getRuleTerms().get(0);
		// With the comparator's default operator, the reference "ab" lets "ab" through but not
		// "zz".
		term.getComparator().setReference("ab");
		ftm.filter();
		data.addRow(new Object[] { "zz" });
		data.addRow(new Object[] { "ab" });
		// Rows added after filter() are checked at once: "zz" stays hidden, and the new "ab" at
		// underlying index 2 becomes visible row 1.
		assertEquals(2, ftm.getRowCount());
		assertEquals(2, ftm.getOriginalRow(1));
	}

	@Test
	public void cellEditInModelIsSignalledAsUpdate() {
		DefaultTableModel data = new DefaultTableModel(new Object[][] { { "ab" }, { "cd" } }, new Object[] { "name" });
		FilterTableModel ftm = new FilterTableModel(data);
		List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		ftm.addTableModelListener(events::add);
		data.setValueAt("zz", 0, 0);
		assertEquals(1, events.size());
		assertEquals(TableModelEvent.UPDATE, events.get(0).getType());
		// Without a filter, an edit to underlying row 0 arrives as an UPDATE of row 0.
		assertEquals(0, events.get(0).getFirstRow());
	}

	@Test
	public void rowsAddedToOrRemovedFromModelAreSignalledAsThoseRows() {
		DefaultTableModel data = new DefaultTableModel(new Object[][] { { "ab" }, { "cd" } }, new Object[] { "name" });
		FilterTableModel ftm = new FilterTableModel(data);
		List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		ftm.addTableModelListener(events::add);
		// Growing from 2 rows to 5 adds rows 2 to 4, signalled as one INSERT over that range;
		// shrinking back to 2 signals a DELETE over the same range.
		data.setRowCount(5);
		assertEquals(TableModelEvent.INSERT, events.get(0).getType());
		assertEquals(2, events.get(0).getFirstRow());
		assertEquals(4, events.get(0).getLastRow());
		data.setRowCount(2);
		assertEquals(TableModelEvent.DELETE, events.get(1).getType());
		assertEquals(2, events.get(1).getFirstRow());
		assertEquals(4, events.get(1).getLastRow());
	}

	@Test
	public void rowAddedToFilteredModelIsSignalledAsVisibleRow() {
		DefaultTableModel data = new DefaultTableModel(new Object[][] { { "ab" }, { "cd" } }, new Object[] { "name" });
		FilterTableModel ftm = new FilterTableModel(data);
		RuleTerm term = (RuleTerm) ftm.getFilter().getRuleExpression().getRuleTerms().get(0);
		term.getComparator().setReference("ab");
		ftm.filter();
		List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		ftm.addTableModelListener(events::add);
		// The new row sits at underlying index 2, but "cd" is hidden, so its listeners are told of
		// an INSERT at visible row 1.
		data.addRow(new Object[] { "ab" });
		assertEquals(TableModelEvent.INSERT, events.get(0).getType());
		assertEquals(1, events.get(0).getFirstRow());
		assertEquals(1, events.get(0).getLastRow());
	}
}
