/*
 * Information object type; AnalysisScenario holds a set of these.
 */
package org.bradetia.binding.erm;

public interface Context extends InformationObject {
}
