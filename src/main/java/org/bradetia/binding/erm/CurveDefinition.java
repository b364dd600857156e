/*
 * Geometry definition for curves; Contour extends it, CurveBoundedSurface holds them.
 */
package org.bradetia.binding.erm;

public interface CurveDefinition extends GeometryDefinition {
}
