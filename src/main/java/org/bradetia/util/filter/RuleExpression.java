/*
 * Combines child rules with AND, OR or their negations into one rule. The rules are copied into an
 * unmodifiable list at construction, so each change goes through a new expression. passes
 * evaluates the children in order and stops at the first deciding result. copy calls copy on each
 * child, and toSymbolic writes bracketed infix text.
 */
package org.bradetia.util.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Rules combined by a logical operation. An expression is not changed once made: the copyAnd...
 * methods give changed copies.
 */
public class RuleExpression extends Rule {

	private static final long serialVersionUID = 1L;

	/** the logical operations */
	public enum RuleOpType {
		AND("AND"), OR("OR"), NOT_AND("NOT AND"), NOT_OR("NOT OR");

		private final String label;

		RuleOpType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private final RuleOpType opType;
	private final List<Rule> rules;

	public RuleExpression(RuleOpType opType, Rule[] rules) {
		this(opType, Arrays.asList(rules));
	}

	public RuleExpression(RuleOpType opType, List<Rule> rules) {
		this.opType = opType;
		// Copying detaches the expression from the caller's list or array, so later changes there
		// do not reach it.
		this.rules = Collections.unmodifiableList(new ArrayList<>(rules));
	}

	public RuleOpType getOpType() {
		return opType;
	}

	/** @return the combined rules, terms and expressions */
	public List<Rule> getRuleTerms() {
		return rules;
	}

	public RuleExpression copyAndAddRule(Rule rule) {
		List<Rule> newRules = new ArrayList<>(rules);
		newRules.add(rule);
		return new RuleExpression(opType, newRules);
	}

	/** @return a copy without the rule (compared by equals) */
	public RuleExpression copyAndRemoveRule(Rule rule) {
		List<Rule> newRules = new ArrayList<>(rules);
		newRules.remove(rule);
		return new RuleExpression(opType, newRules);
	}

	public RuleExpression copyAndSetOp(RuleOpType newOpType) {
		return new RuleExpression(newOpType, rules);
	}

	@Override
	public boolean passes(Object obj) throws FilterException {
		// For AND forms the loop looks for a failing rule, and for OR forms a passing one. Finding
		// one flips the start value and stops evaluation. For example, OR over rules giving false
		// and true ends at the second rule with true. An empty AND gives true, and an empty OR
		// gives false.
		boolean and = opType == RuleOpType.AND || opType == RuleOpType.NOT_AND;
		boolean result = and;
		for (Rule rule : rules) {
			if (rule.passes(obj) != and) {
				result = !and;
				break;
			}
		}
		// Negation comes after the short-circuit, so NOT_AND over rules giving false and true
		// yields true.
		return (opType == RuleOpType.NOT_AND || opType == RuleOpType.NOT_OR) ? !result : result;
	}

	@Override
	public RuleExpression copy() {
		List<Rule> copies = new ArrayList<>();
		for (Rule rule : rules) {
			copies.add(rule.copy());
		}
		return new RuleExpression(opType, copies);
	}

	@Override
	public String toSymbolic() {
		boolean negated = opType == RuleOpType.NOT_AND || opType == RuleOpType.NOT_OR;
		// Negated types print the plain operator inside "NOT (...)": NOT_OR over a and b gives
		// "NOT (a OR b)".
		String op = negated ? (opType == RuleOpType.NOT_AND ? RuleOpType.AND : RuleOpType.OR).toString() : opType.toString();
		StringBuilder sb = new StringBuilder(negated ? "NOT (" : "(");
		for (int i = 0; i < rules.size(); i++) {
			if (i > 0) {
				sb.append(' ').append(op).append(' ');
			}
			sb.append(rules.get(i).toSymbolic());
		}
		return sb.append(')').toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RuleExpression)) {
			return false;
		}
		RuleExpression other = (RuleExpression) o;
		return opType == other.opType && rules.equals(other.rules);
	}

	@Override
	public int hashCode() {
		return Objects.hash(opType, rules);
	}

	@Override
	public String toString() {
		return "RuleExpression " + toSymbolic();
	}
}
