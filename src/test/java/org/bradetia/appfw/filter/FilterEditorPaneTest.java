/*
 * Builds FilterEditorPane on filters with one table-column rule term. It finds inner components by
 * the names the pane gives them, such as "RuleTerm level 1.opCombo". The tests check that the
 * operator combo shows the rule's operator and that adding groups and a rule gives the expected
 * term count. They also check that a filter without rules is rejected.
 */
package org.bradetia.appfw.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;

import org.bradetia.appfw.objgui.tables.TableModelRuleTerm;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.Filter;
import org.bradetia.util.filter.Rule;
import org.bradetia.util.filter.RuleExpression;
import org.bradetia.util.filter.RuleTerm;
import org.junit.Test;

public class FilterEditorPaneTest {

	/**
	 * Depth-first search: each child's name is checked before its own children are searched, and
	 * the first match wins. Returns null when nothing matches.
	 */
	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName())) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void operatorComboShowsOperatorOfRule() {
		RuleTerm term = new TableModelRuleTerm(new DefaultTableModel(new Object[][] { { "ab" } }, new Object[] { "name" }));
		term.getComparator().selectOperator(Comparator.Operator.CONTAINS);
		FilterEditorPane pane = new FilterEditorPane(new Filter("f", new Rule[] { term }), true);
		JComboBox<?> opCombo = (JComboBox<?>) find(pane, "RuleTerm level 1.opCombo");
		assertNotNull(opCombo);
		assertEquals(Comparator.Operator.CONTAINS, opCombo.getSelectedItem());
		// Building the pane alone must not mark it changed.
		assertFalse(pane.isChanged());
		assertEquals("f", pane.getEditedFilter().getName());
	}

	@Test
	public void ruleAddedToOneOfTwoEqualGroupsKeepsTheOther() {
		RuleTerm term = new TableModelRuleTerm(new DefaultTableModel(new Object[][] { { "ab" } }, new Object[] { "name" }));
		FilterEditorPane pane = new FilterEditorPane(new Filter("f", new Rule[] { term }), true);
		// The outer expression panel is named "level 0"; groups added inside it are "level 1".
		FilterEditorPane.FEPRuleExprPanel top = (FilterEditorPane.FEPRuleExprPanel) find(pane, "RuleExpression level 0");
		top.addRuleExpression();
		top.addRuleExpression();
		((FilterEditorPane.FEPRuleExprPanel) find(pane, "RuleExpression level 1")).addRule();
		assertEquals(3, pane.getEditedFilter().getRuleExpression().getRuleTerms().size());
	}

	@Test
	public void filterWithoutRulesIsRejected() {
		try {
			// An AND expression with an empty rule array must make the constructor throw
			// IllegalArgumentException.
			new FilterEditorPane(new Filter("f", new RuleExpression(RuleExpression.RuleOpType.AND, new Rule[0])), false);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
