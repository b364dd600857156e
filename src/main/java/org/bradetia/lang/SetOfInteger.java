package org.bradetia.lang;

public class SetOfInteger {
}
