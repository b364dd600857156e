/*
 * Tests QueryOperator, which joins queries with AND. With no queries it passes any object. Its
 * symbol and LDAP forms put the parts in brackets, and it rejects any sub type other than AND and
 * any list that holds something other than a Query.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class QueryOperatorTest {

	/** query passing the objects equal to its text */
	private static Query query(String text) {
		// The stub passes only an object equal to its text, and its LDAP form is "(cn=" + text +
		// ")".
		return new Query() {
			@Override
			public boolean passes(Object entity) {
				return text.equals(entity);
			}
			@Override
			public String toSymbol() {
				return text;
			}
			@Override
			public String toLdapFilter() {
				return "(cn=" + text + ")";
			}
		};
	}

	@Test
	public void rulesAreJoinedByAnd() {
		QueryOperator op = new QueryOperator();
		// An operator without queries lets any object pass.
		assertTrue(op.passes("x"));
		op.addQuery(query("a"));
		assertTrue(op.passes("a"));
		op.addQuery(query("b"));
		// "a" passes the first query but fails the second one, "b".
		assertFalse(op.passes("a"));
		assertEquals(" ( a AND b ) ", op.toSymbol());
		// The LDAP form puts '&' and then each filter one after another, with spaces inside the
		// outer brackets.
		assertEquals(" ( & (cn=a)(cn=b) ) ", op.toLdapFilter());
	}

	@Test
	public void badSubTypeAndRulesAreRejected() {
		QueryOperator op = new QueryOperator();
		try {
			// "OR" is refused, and the sub type stays "AND".
			op.setSubType("OR");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("AND", op.getSubType());
		op.addQuery(query("a"));
		try {
			// A list containing a String is refused as a whole, and the query added before is
			// kept.
			op.setQuerys(Arrays.asList(query("b"), "c"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(1, op.getQueries().size());
	}
}
