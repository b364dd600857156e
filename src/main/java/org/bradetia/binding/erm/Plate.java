/*
 * Steel part with a plate type and a boundary of curve geometries.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface Plate extends SteelPart {

	PlateType getTypeX();

	List<CurveGeometry> getManufacturingBoundary();
}
