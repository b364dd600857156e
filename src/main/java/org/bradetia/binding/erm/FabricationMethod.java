/*
 * Information object grouping three rule lists: preconditions, shrinkage compensation and work
 * effort.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface FabricationMethod extends InformationObject {

	List<Rule> getPreconditionsRules();

	List<Rule> getShrinkageCompensationRules();

	List<Rule> getWorkEffortRules();
}
