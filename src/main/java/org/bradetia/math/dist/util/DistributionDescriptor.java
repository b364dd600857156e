/*
 * Wraps distribution parameters that were already validated and turns them into formula text;
 * equality and hashing both go through that text, so two descriptors match exactly when their type
 * and used parameters print the same.
 */
package org.bradetia.math.dist.util;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.math.dist.DistributionParameters.DistributionType;

/**
 * A value that follows a probability distribution. Its formula is the type name followed by the
 * parameters in brackets, in the order the {@link DistributionDescriptorFactory} methods take
 * them, for example {@code normal(12.0, 1.5)} or {@code uniform(2.0, 5.0)}.
 */
public class DistributionDescriptor implements Descriptor {
	private final DistributionParameters parameters;

	/**
	 * Package-private, so descriptors are made within this package, through the factory, whose
	 * create step validates the parameters first.
	 */
	DistributionDescriptor(DistributionParameters parameters) {
		this.parameters = parameters;
	}

	public DistributionParameters getParameters() {
		return parameters;
	}

	public DistributionType getDistributionType() {
		return parameters.getDistributionType();
	}

	public Double getMean() {
		return parameters.getMean();
	}

	public Double getMin() {
		return parameters.getMin();
	}

	public Double getMax() {
		return parameters.getMax();
	}

	public Double getStandardDeviation() {
		return parameters.getStandardDeviation();
	}

	@Override
	public String convertToFormula() {
		Double[] arguments;
		// Only the parameters the type uses are written, in the order the factory reads them back.
		switch (getDistributionType()) {
		case none:
			arguments = new Double[] { getMean() };
			break;
		case normal:
			arguments = new Double[] { getMean(), getStandardDeviation() };
			break;
		case uniform:
			arguments = new Double[] { getMin(), getMax() };
			break;
		case triangular:
			arguments = new Double[] { getMean(), getMin(), getMax() };
			break;
		// Covers truncatedNormal and betaSd, both of which have four parameters.
		default:
			arguments = new Double[] { getMean(), getMin(), getMax(), getStandardDeviation() };
		}
		// String.valueOf prints each Double in Java form, so mean 12 and deviation 1.5 give
		// normal(12.0, 1.5).
		return Arrays.stream(arguments).map(String::valueOf).collect(Collectors.joining(", ", getDistributionType().name() + "(", ")"));
	}

	@Override
	public boolean equals(Object obj) {
		// Because the comparison is on text, parameters the type leaves null play no part.
		return obj instanceof DistributionDescriptor && convertToFormula().equals(((DistributionDescriptor) obj).convertToFormula());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(convertToFormula());
	}

	@Override
	public String toString() {
		return convertToFormula();
	}
}
