package org.bradetia.wrapper;

public class VetoException {
}
