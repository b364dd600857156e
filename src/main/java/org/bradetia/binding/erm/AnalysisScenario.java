/*
 * Information object giving the scenario's set of contexts.
 */
package org.bradetia.binding.erm;

import java.util.Set;

public interface AnalysisScenario extends InformationObject {

	Set<Context> getContexts();
}
