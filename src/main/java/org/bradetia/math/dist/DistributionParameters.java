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
		if (type == DistributionType.truncatedNormal) {
			return truncatedNormalExpectedValue();
		}
		return type == DistributionType.uniform ? (min + max) / 2 : mean;
	}

	private double truncatedNormalExpectedValue() {
		double clamped = Math.max(min, Math.min(max, mean));
		if (standardDeviation == 0) {
			return clamped;
		}
		double alpha = (min - mean) / standardDeviation;
		double beta = (max - mean) / standardDeviation;
		double mass = standardNormalCdf(beta) - standardNormalCdf(alpha);
		if (!(mass > 0)) {
			return clamped;
		}
		double value = mean + standardDeviation * (standardNormalDensity(alpha) - standardNormalDensity(beta)) / mass;
		return Math.max(min, Math.min(max, value));
	}

	private static double standardNormalDensity(double x) {
		return Math.exp(-0.5 * x * x) / Math.sqrt(2 * Math.PI);
	}

	private static double standardNormalCdf(double x) {
		if (!Double.isFinite(x)) {
			return x > 0 ? 1 : 0;
		}
		double sum = x, term = x, previous = 0, q = x * x;
		for (int i = 1; sum != previous;) {
			previous = sum;
			i += 2;
			term *= q / i;
			sum += term;
		}
		double p = 0.5 + sum * standardNormalDensity(x);
		return p >= 0 && p <= 1 ? p : (x > 0 ? 1 : 0);
	}
}
