package org.bradetia.test.util;

import javax.swing.JTextField;

import org.netbeans.jemmy.operators.JTextFieldOperator;
import org.netbeans.jemmy.operators.Operator;

/**
 * A JTextFieldOperator that finds texts, such as the item to select, only by their exact,
 * case-sensitive text, where jemmy's default matches any text holding the given one.
 */
public class JTextFieldOperatorExtended extends JTextFieldOperator {

	public JTextFieldOperatorExtended(JTextField component) {
		super(component);
		setComparator(new Operator.DefaultStringComparator(true, true));
	}
}
