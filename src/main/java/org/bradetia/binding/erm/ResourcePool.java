/*
 * Information object holding an ordered list of resource availabilities.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface ResourcePool extends InformationObject {

	List<ResourceAvailability> getResources();
}
