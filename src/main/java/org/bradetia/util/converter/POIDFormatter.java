package org.bradetia.util.converter;

public class POIDFormatter {
}
