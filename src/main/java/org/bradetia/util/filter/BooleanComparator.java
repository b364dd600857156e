package org.bradetia.util.filter;

public class BooleanComparator {
}
