/*
 * RuleSet subtype with no members of its own and no ErmFactory method.
 */
package org.bradetia.binding.erm;

public interface AssemblyTemplateRuleSet extends RuleSet {
}
