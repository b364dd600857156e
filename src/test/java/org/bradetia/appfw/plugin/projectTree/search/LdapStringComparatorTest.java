/*
 * Tests LdapStringComparator. It turns an operator and a reference into the part of an LDAP filter
 * that follows the attribute name, escaping filter characters on the way. It refuses operators
 * that have no LDAP form and null references. It matches values by their text, and copy keeps the
 * operator and the reference.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.bradetia.util.filter.Comparator.Operator;
import org.junit.Test;

public class LdapStringComparatorTest {

	@Test
	public void ldapFilterFollowsOperatorAndEscapesReference() {
		LdapStringComparator comp = new LdapStringComparator(Operator.STARTS_WITH);
		comp.setReference("a(b)\\");
		// Following LDAP filter escaping, '(' becomes \28, ')' becomes \29 and '\' becomes \5c.
		// STARTS_WITH then appends '*'.
		assertEquals("=a\\28b\\29\\5c*", comp.toLdapFilter());
		comp.selectOperator(Operator.CONTAINS);
		// CONTAINS puts '*' on both sides of the escaped reference.
		assertEquals("=*a\\28b\\29\\5c*", comp.toLdapFilter());
		comp.selectOperator(Operator.NOT_ENDS_WITH);
		comp.setReference("x*");
		// A negated operator writes '!' before the '='.
		assertEquals("!=*x*", comp.toLdapFilter());
	}

	@Test
	public void operatorsWithoutLdapFormAreRefused() {
		LdapStringComparator comp = new LdapStringComparator(Operator.EQUALS);
		try {
			// NOT_CONTAINS is refused with IllegalArgumentException.
			comp.selectOperator(Operator.NOT_CONTAINS);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// AND is accepted when the comparator is built, but toLdapFilter then throws
			// NullPointerException.
			new LdapStringComparator(Operator.AND).toLdapFilter();
			fail();
		} catch (NullPointerException expected) {
		}
		try {
			comp.setReference(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void matchesComparesTextOfValue() {
		LdapStringComparator comp = new LdapStringComparator(Operator.ENDS_WITH);
		comp.setReference("42");
		// The number 1042 is matched through its text "1042", which ends in "42". null does not
		// match, and still does not match under NOT_EQUALS against "".
		assertTrue(comp.matches(1042));
		assertFalse(comp.matches(null));
		comp.selectOperator(Operator.NOT_EQUALS);
		comp.setReference("");
		assertFalse(comp.matches(null));
		LdapStringComparator copy = comp.copy();
		assertEquals(Operator.NOT_EQUALS, copy.getOperator());
		assertEquals("", copy.getReference());
	}
}
