/*
 * Builds one TableModelRuleTerm per call over a fresh four-column table, selecting a column, an
 * operator and a reference, and evaluates it on rows given as Integer indices. Terms are combined
 * in RuleExpression trees with AND, OR and their negations, and are wrapped in a named Filter. The
 * comparator follows the column class, so an operator it lacks is refused, and a row outside the
 * table surfaces as FilterException.
 */
package org.bradetia.util.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.swing.table.DefaultTableModel;

import org.bradetia.appfw.objgui.tables.TableModelRuleTerm;
import org.bradetia.util.filter.Comparator.Operator;
import org.bradetia.util.filter.RuleExpression.RuleOpType;
import org.junit.Test;

/**
 * Table filters as the filter bar builds them: one rule term per column, its comparator chosen
 * by the column class, combined by AND / OR / NOT; rows are passed as Integer indices.
 */
public class FilterRuleTest {

	/**
	 * Three rows: a plate, a profile whose weight is an Integer in a Number column, and an
	 * all-null row. getColumnClass is overridden because DefaultTableModel reports Object for
	 * every column, and the term picks its comparator from this class.
	 */
	private static DefaultTableModel table() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] {
				{ "Plate-1", 12.0, Boolean.TRUE, new Date(1000) },
				{ "Profile-7", 4, Boolean.FALSE, new Date(5000) },
				{ null, null, null, null } }, new Object[] { "name", "weight", "done", "due" }) {
			@Override
			public Class<?> getColumnClass(int column) {
				return new Class<?>[] { String.class, Number.class, Boolean.class, Date.class }[column];
			}
		};
		return model;
	}

	/**
	 * A new table is made on each call, so no two terms share a model. The column is selected
	 * before the comparator is fetched, because the comparator follows the column class.
	 */
	private static TableModelRuleTerm term(String column, Operator op, Object reference) {
		TableModelRuleTerm term = new TableModelRuleTerm(table());
		term.selectAttribute(column);
		term.getComparator().selectOperator(op);
		term.getComparator().setReference(reference);
		return term;
	}

	private static boolean passes(Rule rule, int row) throws FilterException {
		return rule.passes(Integer.valueOf(row));
	}

	@Test
	public void comparatorFollowsTheColumnClass() throws FilterException {
		assertTrue(passes(term("name", Operator.STARTS_WITH, "Plate"), 0));
		// "Plate-1" contains "ate", so NOT_CONTAINS fails.
		assertFalse(passes(term("name", Operator.NOT_CONTAINS, "ate"), 0));
		// Integer 4 against 5 passes and Double 12.0 against 5 fails, so numbers compare by value
		// across number types.
		assertTrue(passes(term("weight", Operator.LESS_THAN, 5), 1));
		assertFalse(passes(term("weight", Operator.LESS_THAN, 5), 0));
		// A null weight fails even "at least 0".
		assertFalse(passes(term("weight", Operator.GREATER_EQUALS, 0), 2));
		// A null Boolean counts as false.
		assertTrue(passes(term("done", Operator.IS_FALSE, null), 2));
		// Dates compare by time: 5000 ms is after 2000 ms, and 1000 ms is not.
		assertTrue(passes(term("due", Operator.GREATER_THAN, new Date(2000)), 1));
		assertFalse(passes(term("due", Operator.GREATER_THAN, new Date(2000)), 0));
	}

	@Test(expected = IllegalArgumentException.class)
	public void operatorOutsideTheComparatorIsRefused() {
		// STARTS_WITH is a text operator, so the Number column's comparator rejects it at
		// selectOperator.
		term("weight", Operator.STARTS_WITH, 1);
	}

	@Test
	public void expressionsCombineAndOrNot() throws FilterException {
		// On row 0, plate passes but 12 is not at most 4. On row 1, plate fails but 4 is at most
		// 4. On row 2, the nulls fail both terms.
		Rule plate = term("name", Operator.STARTS_WITH, "Plate");
		Rule light = term("weight", Operator.LESS_EQUALS, 4);
		RuleExpression and = new RuleExpression(RuleOpType.AND, new Rule[] { plate, light });
		// copyAndSetOp returns a new expression, so and keeps its AND operator for the later
		// checks.
		RuleExpression or = and.copyAndSetOp(RuleOpType.OR);
		assertFalse(passes(and, 0));
		assertTrue(passes(or, 0));
		assertTrue(passes(or, 1));
		assertFalse(passes(or, 2));
		// NOT_AND turns the false of row 0 into true, and NOT_OR does the same for the all-null
		// row.
		assertTrue(passes(and.copyAndSetOp(RuleOpType.NOT_AND), 0));
		assertTrue(passes(or.copyAndSetOp(RuleOpType.NOT_OR), 2));
		// Without the weight rule only the name rule is left, and row 0 passes it.
		assertTrue(passes(and.copyAndRemoveRule(light), 0));
		assertEquals("NOT (" + plate.toSymbolic() + " OR " + light.toSymbolic() + ")",
				or.copyAndSetOp(RuleOpType.NOT_OR).toSymbolic());
		// Row 1 passes the weight rule but fails the name rule, and the copied filter refuses it,
		// so a Filter requires all of its rules.
		assertTrue(new Filter("f", new Rule[] { plate, light }).copy("g").passes(Integer.valueOf(1)) == false);
	}

	@Test(expected = FilterException.class)
	public void rowOutsideTheTableIsAFilterException() throws FilterException {
		// Row 9 is outside the three-row table, and the index error comes out as FilterException.
		passes(term("name", Operator.EQUALS, "x"), 9);
	}
}
