package org.bradetia.util.filter;

public class RuleExpression {
}
