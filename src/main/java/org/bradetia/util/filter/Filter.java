package org.bradetia.util.filter;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named rule expression that objects pass or not. The rule template is the rule a filter
 * editor copies when the user adds a rule.
 */
public class Filter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final RuleExpression ruleExpression;
	private final Rule ruleTemplate;

	/** a filter the objects pass if they pass all the rules */
	public Filter(String name, Rule[] rules) {
		this(name, new RuleExpression(RuleExpression.RuleOpType.AND, rules));
	}

	/** a filter whose rule template is the first rule of the expression */
	public Filter(String name, RuleExpression ruleExpression) {
		this(name, ruleExpression, ruleExpression.getRuleTerms().isEmpty() ? null : ruleExpression.getRuleTerms().get(0));
	}

	public Filter(String name, RuleExpression ruleExpression, Rule ruleTemplate) {
		this.name = name;
		this.ruleExpression = ruleExpression;
		this.ruleTemplate = ruleTemplate;
	}

	public String getName() {
		return name;
	}

	public RuleExpression getRuleExpression() {
		return ruleExpression;
	}

	public Rule getRuleTemplate() {
		return ruleTemplate;
	}

	/** @return a filter of the new name with copies of the rules */
	public Filter copy(String newName) {
		return new Filter(newName, ruleExpression.copy(), ruleTemplate);
	}

	/**
	 * @throws FilterException if the rules cannot be evaluated for the object
	 */
	public boolean passes(Object obj) throws FilterException {
		return ruleExpression.passes(obj);
	}

	public String toSymbolic() {
		return ruleExpression.toSymbolic();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Filter)) {
			return false;
		}
		Filter other = (Filter) o;
		return Objects.equals(name, other.name) && Objects.equals(ruleExpression, other.ruleExpression);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, ruleExpression);
	}

	@Override
	public String toString() {
		return "Filter " + name + " " + toSymbolic();
	}
}
