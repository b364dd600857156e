/*
 * Information object with bounding-box dimensions and a set of feature objects.
 */
package org.bradetia.binding.erm;

import java.util.Set;

public interface Part extends InformationObject {

	BoundingBox getDimensions();

	Set<? extends InformationObject> getFeatures();
}
