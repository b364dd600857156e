package org.bradetia.util.converter;

public interface Converter {
}
