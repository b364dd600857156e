package org.bradetia.lang;

public class NumberRange<T> {
}
