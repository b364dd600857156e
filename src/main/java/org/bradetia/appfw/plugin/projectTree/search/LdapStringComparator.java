/*
 * Compares string values against a reference string with one of several text operators, both in
 * memory through matches and as an LDAP attribute test through toLdapFilter. Non-string values are
 * compared by their toString, and null as the empty string. The filter text comes from a format
 * table keyed by operator. Negated tests carry a leading !, which IOEQuery turns into an LDAP
 * negation.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.util.Assertions;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.FilterException;

public class LdapStringComparator extends Comparator implements LdapComparator {
    private static final Logger log = Logger.getLogger(LdapStringComparator.class);

	static final long serialVersionUID= -2514559205744999780L;
	private static final transient DecimalFormat nf= new DecimalFormat();
    /**
     * reference object
     */
    private String ref= "";

    
    /**
     * Each pattern takes the escaped reference in place of %s, e.g. STARTS_WITH with ab gives
     * =ab*. Operators absent from this table, such as NOT_CONTAINS, make toLdapFilter throw a
     * NullPointerException.
     */
    private static final Map<Operator, String> LDAP_OPS= new EnumMap<Operator, String>(Operator.class);

    static {
        LDAP_OPS.put(Operator.EQUALS, "=%s");
        LDAP_OPS.put(Operator.NOT_EQUALS, "!=%s");
        LDAP_OPS.put(Operator.STARTS_WITH, "=%s*");
        LDAP_OPS.put(Operator.NOT_STARTS_WITH, "!=%s*");
        LDAP_OPS.put(Operator.ENDS_WITH, "=*%s");
        LDAP_OPS.put(Operator.NOT_ENDS_WITH, "!=*%s");
        LDAP_OPS.put(Operator.CONTAINS,"=*%s*");
 
    }

	/**
	 * list of supported operators
	 */
	private static final Set<Operator> SUPPORTED_OPS= Collections.unmodifiableSet(EnumSet
		.of(Operator.EQUALS, Operator.NOT_EQUALS, Operator.STARTS_WITH, Operator.NOT_STARTS_WITH,
			Operator.ENDS_WITH, Operator.NOT_ENDS_WITH,Operator.CONTAINS));

	private static final Set<Class> SUPPORTED_CLASSES= Collections.unmodifiableSet(CollectionsHelper.newSet(new Class[]{String.class}));


	/**
	 * @param operator the comparison operator
	 */
	public LdapStringComparator(final Operator operator) {
		super(operator);
	}

	@Override
	public LdapStringComparator copy() {
		// The copy keeps operator and reference; the cast requires withReference to return an
		// LdapStringComparator.
		return (LdapStringComparator) new LdapStringComparator(getOperator()).withReference(getReference());
    }

	/**
	 * @see Comparator#getSupportedOperators()
	 */
	@Override
	public Collection<Operator> getSupportedOperators() {
		return SUPPORTED_OPS;
	}

	public Set<Class> getSupportedClasses() {
		return SUPPORTED_CLASSES;
	}

	/**
	 * @see Comparator#setReference(Object)
	 */
	@Override
	public void setReference(Object r) {
		// A null reference fails the check; any other object is kept as its string form, so
		// setReference(5) stores 5.
		Assertions.check("non-null reference is required",()->r);
        ref= r.toString();
	}

	/**
	 * @see Comparator#getReference()
	 */
	@Override
	public Object getReference() {
		return ref;
	}

	/**
	 * @see Comparator#matches(Object)
	 */
	@Override
	public boolean matches(final Object oValue) throws FilterException {
        Object value= oValue;

		// Null compares as the empty string, so EQUALS with an empty reference matches null, and
		// STARTS_WITH matches it only for an empty reference.
		if (value == null) {
			value= "";
        } else if (!(value instanceof String)) {
        	value= value.toString();
		}


        if (value == null) {
            value= "";
        } else if (!(value instanceof String)) {
            value= value.toString();
        }

        boolean matches= false;

        switch (getOperator()) {
        case EQUALS:
            // All tests here are case-sensitive String comparisons: equality, prefix, suffix and
            // substring.
            matches= value.equals(ref);
            break;
        case NOT_EQUALS:
            matches= !value.equals(ref);
            break;
        case STARTS_WITH:
            matches= value.toString().startsWith(ref);
            break;
        case NOT_STARTS_WITH:
            matches= !value.toString().startsWith(ref);
            break;
        case ENDS_WITH:
            matches= value.toString().endsWith(ref);
            break;
        case NOT_ENDS_WITH:
            matches= !value.toString().endsWith(ref);
            break;
        case CONTAINS:
            matches= value.toString().contains(ref);
            break;
        case NOT_CONTAINS:
            matches= !value.toString().contains(ref);
            break;
        default:
            // Operators other than the eight listed throw.
            throw new IllegalStateException("unsupported operator " + getOperator());
        }
        log.debug("matches " + value + "[" + ref + "," + getOperatorSymbol() + "] :" + matches);
        return matches;
		}

	/**
	 * @see LdapComparator#toLdapFilter()
	 */
	@Override
	public String toLdapFilter() {
        final String ldapOp= Objects.requireNonNull(LDAP_OPS.get(getOperator()), "unsupported operator "
                + getOperatorSymbol() + " for LDAP query");
        // The reference is escaped before it goes into the pattern, e.g. a(b with CONTAINS gives
        // =*a\28b*.
        return String.format(ldapOp, escapeFilterValue(String.valueOf(getReference())));
    }

	/**
	 * escapes the characters that would break the structure of an LDAP filter (wildcards are kept)
	 */
	private static String escapeFilterValue(String value) {
        // Backslash, both brackets and the NUL character become a backslash and two hex digits. An
        // asterisk passes through and acts as a wildcard in the LDAP filter, while matches treats
        // it as a plain character.
        StringBuilder sb= new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
            case '\\':
                sb.append("\\5c");
                break;
            case '(':
                sb.append("\\28");
                break;
            case ')':
                sb.append("\\29");
                break;
            case '\0':
                sb.append("\\00");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
	
	@Override
	public String toSymbol() {
    	// Uses the unescaped reference, unlike toLdapFilter.
    	return getOperatorSymbol()+" "+ref;
    }
}
