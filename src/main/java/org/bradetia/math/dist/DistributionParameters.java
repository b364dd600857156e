package org.bradetia.math.dist;

/**
 * The type and parameters of a probability distribution. Parameters a type does not use are
 * null. The constructor checks that the parameters describe a valid distribution of the type.
 */
public class DistributionParameters {

	/** The distributions a stochastic value can follow. */
	public enum DistributionType {
		/** no distribution: the plain mean */
		none,
		/** normal distribution (mean, standard deviation) */
		normal,
		/** uniform distribution between min and max */
		uniform,
		/** triangular distribution between min and max with the given mean */
		triangular,
		/** normal distribution (mean, standard deviation) cut to [min, max] */
		truncatedNormal,
		/** beta distribution on [min, max] with the given mean and standard deviation */
		betaSd
	}

	private final DistributionType type;
	private final Double mean;
	private final Double min;
	private final Double max;
	private final Double standardDeviation;

	/**
	 * @throws IllegalArgumentException if a parameter the type needs is missing or the
	 *         parameters describe no distribution of the type
	 */
	public DistributionParameters(DistributionType type, Double mean, Double min, Double max, Double standardDeviation) {
		this.type = type;
		this.mean = mean;
		this.min = min;
		this.max = max;
		this.standardDeviation = standardDeviation;
		switch (type) {
		case none:
			require(mean != null, "mean");
			break;
		case normal:
			require(mean != null && standardDeviation != null, "mean and standard deviation");
			require(standardDeviation >= 0, "standard deviation >= 0");
			break;
		case uniform:
			require(min != null && max != null, "min and max");
			require(min <= max, "min <= max");
			break;
		case triangular:
			require(mean != null && min != null && max != null, "mean, min and max");
			require(min <= max, "min <= max");
			double mode = 3 * mean - min - max;
			require(mode >= min && mode <= max, "a mode (3 * mean - min - max) within [min, max]");
			break;
		case truncatedNormal:
			require(mean != null && min != null && max != null && standardDeviation != null, "mean, min, max and standard deviation");
			require(min <= max && standardDeviation >= 0, "min <= max and standard deviation >= 0");
			break;
		case betaSd:
			require(mean != null && min != null && max != null && standardDeviation != null, "mean, min, max and standard deviation");
			require(min < mean && mean < max, "min < mean < max");
			require(standardDeviation > 0 && standardDeviation * standardDeviation < (mean - min) * (max - mean),
					"0 < standard deviation^2 < (mean - min) * (max - mean)");
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(type));
		}
	}

	private void require(boolean condition, String what) {
		if (!condition) {
			throw new IllegalArgumentException(type + " distribution needs " + what);
		}
	}

	public DistributionType getDistributionType() {
		return type;
	}

	public Double getMean() {
		return mean;
	}

	public Double getMin() {
		return min;
	}

	public Double getMax() {
		return max;
	}

	public Double getStandardDeviation() {
		return standardDeviation;
	}

	/**
	 * @return the expected value of the distribution
	 */
	public double getExpectedValue() {
		return type == DistributionType.uniform ? (min + max) / 2 : mean;
	}
}
