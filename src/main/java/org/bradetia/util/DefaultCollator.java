package org.bradetia.util;

public class DefaultCollator {
}
