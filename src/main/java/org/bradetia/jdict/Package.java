package org.bradetia.jdict;

public class Package {
}
