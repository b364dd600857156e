package org.bradetia.wrapper;

public class ObjectEventAdapter {
}
