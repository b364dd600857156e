package org.bradetia.jeb;

public interface AttributeExtractor {
}
