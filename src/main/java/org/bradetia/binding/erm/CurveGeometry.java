/*
 * ExplicitGeometry subtype that adds no members of its own.
 */
package org.bradetia.binding.erm;

public interface CurveGeometry extends ExplicitGeometry {
}
