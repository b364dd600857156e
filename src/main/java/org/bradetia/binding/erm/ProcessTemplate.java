/*
 * Process given as ordered lists of activity templates and transitions.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface ProcessTemplate extends Process {

	List<ActivityTemplate> getActivities();

	List<Transition> getTransitions();
}
