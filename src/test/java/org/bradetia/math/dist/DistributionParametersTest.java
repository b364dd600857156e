package org.bradetia.math.dist;

import static org.junit.Assert.assertEquals;

import org.bradetia.math.dist.DistributionParameters.DistributionType;
import org.junit.Test;

public class DistributionParametersTest {

	@Test
	public void normalCutBelowItsMeanExpectsMoreThanTheMean() {
		// a standard normal distribution cut at its mean: expected value sqrt(2 / pi)
		DistributionParameters p = new DistributionParameters(DistributionType.truncatedNormal, 0.0, 0.0, 100.0, 1.0);
		assertEquals(Math.sqrt(2 / Math.PI), p.getExpectedValue(), 1e-9);
	}
}
