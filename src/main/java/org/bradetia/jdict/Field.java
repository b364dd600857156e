package org.bradetia.jdict;

public class Field {
}
