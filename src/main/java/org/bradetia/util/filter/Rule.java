package org.bradetia.util.filter;

public abstract class Rule {
}
