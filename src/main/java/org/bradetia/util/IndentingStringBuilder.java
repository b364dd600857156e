package org.bradetia.util;

public class IndentingStringBuilder {
}
