package org.bradetia.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named parameters, e.g. of a plugin configuration. Values may refer to other parameters as
 * ${name}; {@link #getExpanded(String)} fills these in.
 */
public class ParameterContext {

	private final Map<String, Object> parameters = new LinkedHashMap<>();

	public Object get(String name) {
		return parameters.get(name);
	}

	public void put(String name, Object value) {
		parameters.put(name, value);
	}

	/** adds all entries of the map (e.g. Properties), by the text of their keys */
	public void putAll(Map<?, ?> values) {
		for (Map.Entry<?, ?> e : values.entrySet()) {
			parameters.put(String.valueOf(e.getKey()), e.getValue());
		}
	}

	public boolean isEmpty() {
		return parameters.isEmpty();
	}

	/**
	 * @return the value of the parameter as text, with the references to other parameters filled
	 *         in; null if there is no such parameter
	 */
	public String getExpanded(String name) {
		Object value = get(name);
		return value == null ? null : new ParameterEvaluator(this).fillInTemplate(value.toString(), ParameterEvaluator.NoValueTreatment.PASS);
	}
}
