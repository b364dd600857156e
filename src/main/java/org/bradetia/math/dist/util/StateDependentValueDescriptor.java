package org.bradetia.math.dist.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.Unit;

/**
 * A value that depends on the state of its owner: one constant per state name. States given
 * without a value are left out.
 *
 * @param <T> the type of measure the value belongs to
 */
public class StateDependentValueDescriptor<T> implements Descriptor {
	static final String FORMULA_PREFIX = "states";

	private final Map<String, Descriptor> values = new LinkedHashMap<>();

	public StateDependentValueDescriptor(Map<String, ? extends Number> stateValues) {
		stateValues.forEach((state, value) -> {
			if (value != null) {
				values.put(state, new ConstantDescriptor(value.doubleValue()));
			}
		});
	}

	/**
	 * @return the values by state name; the map is live, {@link #convertValuesFromTo} changes it
	 */
	public Map<String, Descriptor> getValues() {
		return values;
	}

	/**
	 * Converts every value, in place, from one unit to another.
	 */
	public void convertValuesFromTo(Unit<?> from, Unit<?> to) {
		UnitConverter converter = from.getConverterTo(to);
		values.replaceAll((state, value) -> new ConstantDescriptor(converter.convert(((ConstantDescriptor) value).getValue())));
	}

	/**
	 * @return the value most states have apart from zero (the larger one on a tie), or zero if
	 *         no state has another value
	 */
	public Number getDefaultValue() {
		Map<Double, Long> counts = values.values().stream().map(value -> ((ConstantDescriptor) value).getValue())
				.filter(value -> value != 0.0).collect(Collectors.groupingBy(value -> value, Collectors.counting()));
		return counts.isEmpty() ? 0.0
				: Collections.max(counts.entrySet(), Map.Entry.<Double, Long>comparingByValue().thenComparing(Map.Entry.comparingByKey())).getKey();
	}

	/**
	 * @return the formula {@code states(name=value, ...)}
	 */
	@Override
	public String convertToFormula() {
		return values.entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue().convertToFormula())
				.collect(Collectors.joining(", ", FORMULA_PREFIX + "(", ")"));
	}

	/**
	 * Reads a formula written by {@link #convertToFormula()}.
	 *
	 * @return the descriptor, or null if the text is no state-dependent formula
	 * @throws IllegalArgumentException if the text starts as one but is malformed
	 */
	public static StateDependentValueDescriptor<?> parse(String formula) {
		String text = formula.trim();
		if (!text.startsWith(FORMULA_PREFIX + "(")) {
			return null;
		}
		if (!text.endsWith(")")) {
			throw new IllegalArgumentException("unclosed formula " + formula);
		}
		Map<String, Double> stateValues = new LinkedHashMap<>();
		String body = text.substring(FORMULA_PREFIX.length() + 1, text.length() - 1).trim();
		if (!body.isEmpty()) {
			for (String pair : body.split(",")) {
				int separator = pair.lastIndexOf('=');
				if (separator < 0) {
					throw new IllegalArgumentException("no state=value in " + formula);
				}
				stateValues.put(pair.substring(0, separator).trim(), Double.valueOf(pair.substring(separator + 1).trim()));
			}
		}
		return new StateDependentValueDescriptor<>(stateValues);
	}

	@Override
	public String toString() {
		return convertToFormula();
	}
}
