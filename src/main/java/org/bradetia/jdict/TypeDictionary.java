package org.bradetia.jdict;

public class TypeDictionary {
}
