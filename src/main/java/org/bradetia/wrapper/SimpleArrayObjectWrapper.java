package org.bradetia.wrapper;

public class SimpleArrayObjectWrapper {
}
