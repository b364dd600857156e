/*
 * Production location that lists the resource requirements it carries.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface Facility extends ProductionLocation {

	List<ResourceRequirement> getResourceRequirements();
}
