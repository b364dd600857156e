package org.bradetia.binding.erm;

public interface Contour extends CurveDefinition {
}
