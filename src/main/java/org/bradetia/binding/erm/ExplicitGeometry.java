/*
 * Geometry subtype that adds no members beyond those Geometry declares.
 */
package org.bradetia.binding.erm;

public interface ExplicitGeometry extends Geometry {
}
