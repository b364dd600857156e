/*
 * RuleSet subtype adding nothing to the inherited list of rules.
 */
package org.bradetia.binding.erm;

public interface ShipTemplateRuleSet extends RuleSet {
}
