package org.bradetia.lang;

public class DoubleMeasure {
}
