package org.bradetia.math.dist.util;

public class StateDependentValueDescriptor<T> implements Descriptor {
}
