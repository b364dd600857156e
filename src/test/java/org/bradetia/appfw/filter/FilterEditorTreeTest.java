/*
 * Drives the JTree of FilterEditorTree as a user would. It expands the root, gives the tree a
 * size, double-clicks a row to start the cell editor, changes the editor's combos or text field,
 * and stops editing. Assertions check that the choices reach the rule term's comparator or the
 * filter's rule expression, and what the renderer shows for the row afterwards. Terms are
 * ObjectWrapperRuleTerms over a SimpleArrayObjectWrapper whose attribute names and classes are the
 * ones the editor offers.
 */
package org.bradetia.appfw.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.Filter;
import org.bradetia.util.filter.Rule;
import org.bradetia.util.filter.RuleExpression;
import org.bradetia.util.filter.RuleTerm;
import org.bradetia.wrapper.SimpleArrayObjectWrapper;
import org.bradetia.wrapper.filter.ObjectWrapperRuleTerm;
import org.junit.Test;

public class FilterEditorTreeTest {

	/**
	 * Collects every component of the given type in depth-first order into the list passed in and
	 * returns that list. It does not look inside components that match.
	 */
	private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	/**
	 * Sends a press and a release with click count 2 at a point 5 pixels inside row r. The row
	 * must be visible, since JTree.getRowBounds gives null for a row it cannot show.
	 */
	private static void doubleClickRow(JTree tree, int r) {
		Rectangle row = tree.getRowBounds(r);
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			tree.dispatchEvent(new MouseEvent(tree, id, 0, 0, row.x + 5, row.y + 5, 2, false, MouseEvent.BUTTON1));
		}
	}

	@Test
	public void operatorChoiceChangesRuleAndNumberTermOpensEmpty() {
		RuleTerm term = new ObjectWrapperRuleTerm(new SimpleArrayObjectWrapper("w", new String[] { "Length", "Name" },
				new Class[] { Double.class, String.class }));
		JTree tree = new FilterEditorTree(new Filter("f", new Rule[] { term })).getTree();
		// Row 0 is the filter. Expanding it makes the terms rows; in the one-term tests the term
		// is row 1.
		tree.expandRow(0);
		// Gives the rows real bounds, so the mouse events land on the intended row.
		tree.setSize(tree.getPreferredSize());
		doubleClickRow(tree, 1);
		assertTrue(tree.isEditing());
		// As the later calls show, combo 0 chooses the attribute and combo 1 the operator.
		List<JComboBox> combos = find(tree, JComboBox.class, new ArrayList<>());
		// For the Double attribute Length, the reference field opens empty.
		assertEquals("", find(tree, JTextField.class, new ArrayList<>()).get(0).getText());

		combos.get(1).setSelectedItem(">");
		// The operator chosen by its display text ">" reaches the term at once, before
		// stopEditing.
		assertEquals(Comparator.Operator.GREATER_THAN, term.getComparator().getOperator());
		combos.get(0).setSelectedItem("Name");
		combos.get(1).setSelectedItem("starts with");
		// Switching to the String attribute Name and the operator "starts with" is committed by
		// stopEditing.
		tree.stopEditing();
		assertEquals(Comparator.Operator.STARTS_WITH, term.getComparator().getOperator());
		// Asks the renderer for row 1's node as an unselected, expanded leaf without focus.
		Component shown = tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(1).getLastPathComponent(),
				false, false, true, 1, false);
		assertTrue(((JLabel) shown).getText().startsWith("Name starts with"));
	}

	@Test
	public void operatorComboChangesFilterAndTree() {
		RuleTerm term = new ObjectWrapperRuleTerm(new SimpleArrayObjectWrapper("w", new String[] { "Name" },
				new Class[] { String.class }));
		// term.copy() gives the filter a second term; row 2 is edited here.
		JTree tree = new FilterEditorTree(new Filter("f", new Rule[] { term, term.copy() })).getTree();
		tree.expandRow(0);
		tree.setSize(tree.getPreferredSize());
		doubleClickRow(tree, 2);
		find(tree, JComboBox.class, new ArrayList<>()).get(0).setSelectedItem(RuleExpression.RuleOpType.OR);
		tree.stopEditing();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The test expects the OR choice in both the filter's rule expression and the expression
		// held by the root's first child node.
		assertEquals(RuleExpression.RuleOpType.OR, ((Filter) root.getUserObject()).getRuleExpression().getOpType());
		assertEquals(RuleExpression.RuleOpType.OR,
				((RuleExpression) ((DefaultMutableTreeNode) root.getFirstChild()).getUserObject()).getOpType());
	}

	@Test
	public void typedReferenceReachesTermAndTree() {
		RuleTerm term = new ObjectWrapperRuleTerm(new SimpleArrayObjectWrapper("w", new String[] { "Length" },
				new Class[] { Double.class }));
		JTree tree = new FilterEditorTree(new Filter("f", new Rule[] { term })).getTree();
		tree.expandRow(0);
		tree.setSize(tree.getPreferredSize());
		doubleClickRow(tree, 1);
		// The typed "5" is expected in the comparator as the Double 5.0. The default operator then
		// shows as "=" in the label.
		find(tree, JTextField.class, new ArrayList<>()).get(0).setText("5");
		tree.stopEditing();
		assertEquals(5.0, term.getComparator().getReference());
		Component shown = tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(1).getLastPathComponent(),
				false, false, true, 1, false);
		assertEquals("Length = 5.0", ((JLabel) shown).getText());
	}
}
