/*
 * Information object whose outcome is held as a single key-value pair.
 */
package org.bradetia.binding.erm;

public interface EvaluationResult extends InformationObject {

	KeyValue getResult();
}
