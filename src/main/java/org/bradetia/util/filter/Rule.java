package org.bradetia.util.filter;

import java.io.Serializable;

/**
 * A condition an object passes or not: a single term, or an expression combining rules.
 */
public abstract class Rule implements Serializable {

	private static final long serialVersionUID = 1L;

	/** @return true if the object fulfills this rule */
	public abstract boolean passes(Object obj) throws FilterException;

	public abstract Rule copy();

	/** @return the rule as text, e.g. "(length &gt; 5 AND name starts with A)" */
	public abstract String toSymbolic();
}
