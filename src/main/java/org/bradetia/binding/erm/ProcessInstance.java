/*
 * Read-only view of a process run: description, actual and planned dates as strings, and a set of
 * target instances.
 */
package org.bradetia.binding.erm;

import java.util.Set;

public interface ProcessInstance extends Process {

	String getDescription();

	String getStartDate();

	String getEndDate();

	String getPlannedStartDate();

	String getPlannedEndDate();

	Set<Instance> getTargets();
}
