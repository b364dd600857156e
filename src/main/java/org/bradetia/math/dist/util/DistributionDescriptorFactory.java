/*
 * Builds distribution descriptors either from typed parameters or by parsing formula text, and
 * both paths end in one create step, where the DistributionParameters constructor rejects invalid
 * combinations with IllegalArgumentException. Parsing checks the shape and the parameter count and
 * then hands over to the matching typed method, so the same checks apply to text and to code.
 */
package org.bradetia.math.dist.util;

import java.util.Arrays;

import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.math.dist.DistributionParameters.DistributionType;

/**
 * Creates distribution descriptors from their parameters or from their formula text.
 */
public final class DistributionDescriptorFactory {

	private DistributionDescriptorFactory() {
	}

	public static DistributionDescriptor newGaussianDistributionDescriptor(Double mean, Double standardDeviation) {
		return create(DistributionType.normal, mean, null, null, standardDeviation);
	}

	public static DistributionDescriptor newUniformDistributionDescriptor(Double min, Double max) {
		return create(DistributionType.uniform, null, min, max, null);
	}

	public static DistributionDescriptor newTriangularDistributionDescriptor(Double mean, Double min, Double max) {
		return create(DistributionType.triangular, mean, min, max, null);
	}

	public static DistributionDescriptor newTruncatedNormalDistributionDescriptor(Double mean, Double min, Double max, Double standardDeviation) {
		return create(DistributionType.truncatedNormal, mean, min, max, standardDeviation);
	}

	public static DistributionDescriptor newBetaSdDistributionDescriptor(Double mean, Double min, Double max, Double standardDeviation) {
		return create(DistributionType.betaSd, mean, min, max, standardDeviation);
	}

	/**
	 * Every factory method passes through here; the none type has no public method and is reached
	 * only by parsing.
	 */
	private static DistributionDescriptor create(DistributionType type, Double mean, Double min, Double max, Double standardDeviation) {
		return new DistributionDescriptor(new DistributionParameters(type, mean, min, max, standardDeviation));
	}

	/**
	 * Reads a formula such as {@code triangular(4.0, 2.0, 7.0)}; see {@link DistributionDescriptor}.
	 *
	 * @throws IllegalArgumentException if the text is no valid distribution formula
	 */
	public static DistributionDescriptor newDistributionDescriptor(String formula) {
		String text = formula.trim();
		int open = text.indexOf('(');
		if (open < 0 || !text.endsWith(")")) {
			throw new IllegalArgumentException("no distribution formula: " + formula);
		}
		// Enum.valueOf is case-sensitive and throws IllegalArgumentException for an unknown type
		// name.
		DistributionType type = DistributionType.valueOf(text.substring(0, open).trim());
		String body = text.substring(open + 1, text.length() - 1).trim();
		// An empty body gives zero parameters, so normal() fails the count check below; a
		// non-numeric entry throws NumberFormatException, which is an IllegalArgumentException.
		Double[] p = body.isEmpty() ? new Double[0] : Arrays.stream(body.split(",")).map(String::trim).map(Double::valueOf).toArray(Double[]::new);
		// For example, triangular(4.0, 2.0, 7.0) yields the three values triangular expects; mean
		// 4, min 2 and max 7 give mode 3, inside [2, 7], so it passes.
		int expected = type == DistributionType.none ? 1 : type == DistributionType.normal || type == DistributionType.uniform ? 2 : type == DistributionType.triangular ? 3 : 4;
		if (p.length != expected) {
			throw new IllegalArgumentException(type + " takes " + expected + " parameters: " + formula);
		}
		switch (type) {
		case none:
			return create(type, p[0], null, null, null);
		case normal:
			return newGaussianDistributionDescriptor(p[0], p[1]);
		case uniform:
			return newUniformDistributionDescriptor(p[0], p[1]);
		case triangular:
			return newTriangularDistributionDescriptor(p[0], p[1], p[2]);
		case truncatedNormal:
			return newTruncatedNormalDistributionDescriptor(p[0], p[1], p[2], p[3]);
		// Only betaSd remains here, and the count check has already ensured four parameters.
		default:
			return newBetaSdDistributionDescriptor(p[0], p[1], p[2], p[3]);
		}
	}
}
