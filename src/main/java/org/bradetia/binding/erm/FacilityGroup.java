/*
 * Production location grouping facilities, with its own list of resource requirements.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface FacilityGroup extends ProductionLocation {

	List<Facility> getFacilities();

	List<ResourceRequirement> getResourceRequirements();
}
