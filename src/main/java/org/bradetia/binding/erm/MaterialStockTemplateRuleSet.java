/*
 * Rule set kind for material stock templates that adds no members.
 */
package org.bradetia.binding.erm;

public interface MaterialStockTemplateRuleSet extends RuleSet {
}
