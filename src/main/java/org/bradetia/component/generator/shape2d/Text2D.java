package org.bradetia.component.generator.shape2d;

public class Text2D {
}
