package org.bradetia.math.dist;

public class DistributionParameters {
}
