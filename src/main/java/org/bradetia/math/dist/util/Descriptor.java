package org.bradetia.math.dist.util;

/**
 * Describes how the value of a measure is given: as a constant, per state, or as a distribution.
 */
public interface Descriptor {

	/**
	 * @return the formula text of this description, which
	 *         {@link org.bradetia.lang.DoubleMeasure} reads back
	 */
	String convertToFormula();
}
