package org.bradetia.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the references ${name} in a template with the values of a parameter context. A value
 * that holds references itself is filled in as well.
 */
public class ParameterEvaluator {

	/** what happens to a reference to a parameter that has no value */
	public enum NoValueTreatment {
		/** the reference stays in the text as it is */
		PASS
	}

	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");
	private static final int MAX_DEPTH = 32;

	private final ParameterContext context;

	public ParameterEvaluator(ParameterContext context) {
		this.context = context;
	}

	/**
	 * @throws IllegalArgumentException if the references are nested deeper than 32 levels (a cycle)
	 */
	public String fillInTemplate(String template, NoValueTreatment noValueTreatment) {
		return fillIn(template, noValueTreatment, 0);
	}

	private String fillIn(String template, NoValueTreatment noValueTreatment, int depth) {
		if (template == null) {
			return null;
		}
		if (depth > MAX_DEPTH) {
			throw new IllegalArgumentException("parameter references nested too deep (cycle?) in " + template);
		}
		Matcher m = REFERENCE.matcher(template);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			Object value = context.get(m.group(1));
			String replacement = value == null ? m.group() : fillIn(value.toString(), noValueTreatment, depth + 1);
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
