/*
 * Checks that a less-than filter whose value is the string "20" matches no plate whose thickness
 * is the double 12.0.
 */
package org.bradetia.objects;

import static org.junit.Assert.assertFalse;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.Plate;
import org.junit.Test;

public class FilterExpressionTest {

	@Test
	public void anOrderingWithAValueOfAnotherTypeMatchesNone() {
		Plate plate = ErmFactory.newPlate(new POID<>("yard", Plate.class, "p1", "20200105103015123"));
		plate.setAttribute("thickness", 12.0);
		assertFalse(new FilterExpression("thickness", "<", "20").matches(plate));
	}
}
