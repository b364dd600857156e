package org.bradetia.math.dist.util;

public class DistributionDescriptor implements Descriptor {
}
