package org.bradetia.component.generator.shape2d;

public class Group2D {
}
