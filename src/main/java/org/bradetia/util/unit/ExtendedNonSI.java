package org.bradetia.util.unit;

import javax.measure.quantity.Dimensionless;
import javax.measure.unit.Unit;

/**
 * Units that neither SI nor NonSI define.
 */
public final class ExtendedNonSI {

	/** degree of the Douglas sea scale (sea state 0 to 9), a dimensionless number */
	public static final Unit<Dimensionless> SEASCALE = Unit.ONE.alternate("sea");

	private ExtendedNonSI() {
	}
}
