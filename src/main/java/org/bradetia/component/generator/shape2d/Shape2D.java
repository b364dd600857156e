package org.bradetia.component.generator.shape2d;

public class Shape2D {
}
