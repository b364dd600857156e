package org.bradetia.jdict;

public class Class {
}
