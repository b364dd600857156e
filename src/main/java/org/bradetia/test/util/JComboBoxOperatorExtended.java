package org.bradetia.test.util;

import javax.swing.JComboBox;

import org.netbeans.jemmy.operators.JComboBoxOperator;
import org.netbeans.jemmy.operators.Operator;

/**
 * A JComboBoxOperator that finds texts, such as the item to select, only by their exact,
 * case-sensitive text, where jemmy's default matches any text holding the given one.
 */
public class JComboBoxOperatorExtended extends JComboBoxOperator {

	public JComboBoxOperatorExtended(JComboBox component) {
		super(component);
		setComparator(new Operator.DefaultStringComparator(true, true));
	}
}
