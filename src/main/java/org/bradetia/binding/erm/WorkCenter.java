/*
 * Production location holding ordered lists of facilities and internal buffers.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface WorkCenter extends ProductionLocation {

	List<Facility> getFacilities();

	List<Buffer> getInternalBuffers();
}
