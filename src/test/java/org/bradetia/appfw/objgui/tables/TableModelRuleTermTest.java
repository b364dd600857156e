/*
 * Tests a rule term that filters rows of a table model by one of its columns. The first column is
 * selected at the start, and the comparator's kind follows the column class: StringComparator for
 * String, NumberComparator for Integer. passes takes a row index. Each column keeps its own
 * comparator when the selection moves between columns, and a copy keeps the selection and every
 * comparator but can be changed without affecting the original.
 */
package org.bradetia.appfw.objgui.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.table.DefaultTableModel;

import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.FilterException;
import org.bradetia.util.filter.NumberComparator;
import org.bradetia.util.filter.RuleTerm;
import org.bradetia.util.filter.StringComparator;
import org.junit.Test;

public class TableModelRuleTermTest {

	private static DefaultTableModel model() {
		// DefaultTableModel reports Object.class for every column, so the override is what gives
		// "count" the Integer class.
		DefaultTableModel m = new DefaultTableModel(new Object[][] { { "ab", 1 }, { "cd", 5 } }, new Object[] { "name", "count" }) {
			@Override
			public Class<?> getColumnClass(int c) {
				return c == 1 ? Integer.class : String.class;
			}
		};
		return m;
	}

	@Test
	public void firstColumnIsSelectedAndRowsAreMatched() throws Exception {
		TableModelRuleTerm term = new TableModelRuleTerm(model());
		assertEquals("name", term.getAttributeName());
		assertTrue(term.getComparator() instanceof StringComparator);
		term.getComparator().selectOperator(Comparator.Operator.EQUALS);
		term.getComparator().setReference("cd");
		// EQUALS "cd" fails row 0 ("ab") and passes row 1 ("cd").
		assertFalse(term.passes(0));
		assertTrue(term.passes(1));
	}

	@Test
	public void selectingColumnSwitchesValueAndKeepsComparatorPerColumn() throws Exception {
		TableModelRuleTerm term = new TableModelRuleTerm(model());
		Comparator nameComp = term.getComparator();
		term.selectAttribute("count");
		assertTrue(term.getComparator() instanceof NumberComparator);
		term.getComparator().selectOperator(Comparator.Operator.GREATER_THAN);
		// The reference is a Double. Row 0 (count 1) fails because 1 is not greater than 2.0, and
		// row 1 (count 5) passes.
		term.getComparator().setReference(2.0);
		assertFalse(term.passes(0));
		assertTrue(term.passes(1));
		term.selectAttribute("name");
		// Going back to "name" returns the same comparator instance that was used before the
		// switch.
		assertSame(nameComp, term.getComparator());
	}

	@Test
	public void copyKeepsColumnAndComparatorsAndIsIndependent() throws Exception {
		TableModelRuleTerm term = new TableModelRuleTerm(model());
		// The name comparator gets a reference now so the copy's name comparator can be checked at
		// the end.
		term.getComparator().setReference("ab");
		term.selectAttribute("count");
		term.getComparator().selectOperator(Comparator.Operator.GREATER_THAN);
		term.getComparator().setReference(2.0);
		RuleTerm copy = term.copy();
		assertEquals(term, copy);
		assertTrue(copy.passes(1));
		// Setting 9.0 on the copy makes row 1 (count 5) fail there. The original still has 2.0 and
		// passes.
		copy.getComparator().setReference(9.0);
		assertFalse(copy.passes(1));
		assertTrue(term.passes(1));
		copy.selectAttribute("name");
		// The copy's name comparator still holds "ab", so comparators for columns that are not
		// selected are copied too.
		assertEquals("ab", copy.getComparator().getReference());
	}

	@Test
	public void unknownColumnIsRejectedAndSelectionKept() {
		TableModelRuleTerm term = new TableModelRuleTerm(model());
		try {
			// An unknown column name throws IllegalArgumentException and leaves "name" selected.
			term.selectAttribute("nope");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("name", term.getAttributeName());
	}

	@Test
	public void badRowsFail() {
		TableModelRuleTerm term = new TableModelRuleTerm(model());
		try {
			// A row argument that is not an Integer gives IllegalArgumentException. Row 7 in this
			// two-row model gives FilterException.
			term.passes("0");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			term.passes(7);
			fail();
		} catch (FilterException expected) {
		}
	}
}
