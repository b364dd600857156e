package org.bradetia.wrapper.erm.toolbox;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.ParameterSet;

/**
 * Reads parameter sets.
 */
public final class ParameterSetToolBox {

	private ParameterSetToolBox() {
	}

	/** The values of the parameters by key, in their order; empty for no set. */
	public static Map<String, Object> getParameterMap(ParameterSet parameterSet) {
		Map<String, Object> parameters = new LinkedHashMap<>();
		if (parameterSet != null) {
			for (KeyValue parameter : parameterSet.getParameters()) {
				parameters.put(parameter.getKey(), parameter.getValue());
			}
		}
		return parameters;
	}
}
