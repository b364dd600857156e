/*
 * Geometry definition holding a set of curve definitions as its boundaries.
 */
package org.bradetia.binding.erm;

import java.util.Set;

public interface CurveBoundedSurface extends GeometryDefinition {

	Set<CurveDefinition> getBoundaries();
}
