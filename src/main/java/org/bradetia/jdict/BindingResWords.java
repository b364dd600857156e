package org.bradetia.jdict;

public class BindingResWords {
}
