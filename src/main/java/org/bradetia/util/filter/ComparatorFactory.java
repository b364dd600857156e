package org.bradetia.util.filter;

public final class ComparatorFactory {
}
