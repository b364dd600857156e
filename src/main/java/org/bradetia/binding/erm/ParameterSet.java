/*
 * Information object holding its parameters as a list of key-value pairs.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface ParameterSet extends InformationObject {

	List<KeyValue> getParameters();
}
