/*
 * Information object holding an ordered list of rules; ShipTemplateRuleSet extends it.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface RuleSet extends InformationObject {

	List<Rule> getRules();
}
