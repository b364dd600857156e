package org.bradetia.test.util;

import javax.swing.JList;

import org.netbeans.jemmy.operators.JListOperator;
import org.netbeans.jemmy.operators.Operator;

/**
 * A JListOperator that finds texts, such as the item to select, only by their exact,
 * case-sensitive text, where jemmy's default matches any text holding the given one.
 */
public class JListOperatorExtended extends JListOperator {

	public JListOperatorExtended(JList component) {
		super(component);
		setComparator(new Operator.DefaultStringComparator(true, true));
	}
}
