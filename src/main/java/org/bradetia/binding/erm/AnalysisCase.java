/*
 * Information object giving its analysis scenario and the set of information objects it
 * investigates.
 */
package org.bradetia.binding.erm;

import java.util.Set;

public interface AnalysisCase extends InformationObject {

	AnalysisScenario getScenario();

	Set<InformationObject> getInvestigatedObjects();
}
