package org.bradetia.binding.erm;

public interface RuleSet extends InformationObject {
}
