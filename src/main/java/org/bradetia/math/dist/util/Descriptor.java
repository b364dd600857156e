package org.bradetia.math.dist.util;

public interface Descriptor {
}
