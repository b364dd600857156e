package org.bradetia.lang;

import java.util.TreeSet;

/**
 * A sorted set of integers (for example the days of a week a shift works on).
 */
public class SetOfInteger extends TreeSet<Integer> {
	private static final long serialVersionUID = 1L;
}
