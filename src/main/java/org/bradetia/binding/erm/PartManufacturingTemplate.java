/*
 * Template giving a part's shape, its steel features and its manufacturing boundary curves.
 */
package org.bradetia.binding.erm;

import java.util.List;
import java.util.Set;

public interface PartManufacturingTemplate extends InformationObject {

	Geometry getShape();

	Set<SteelFeature> getFeatures();

	List<CurveGeometry> getManufacturingBoundary();
}
