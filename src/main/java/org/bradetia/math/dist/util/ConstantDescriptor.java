package org.bradetia.math.dist.util;

public class ConstantDescriptor implements Descriptor {
}
