package org.bradetia.wrapper;

public class ObjectEventBroker {
}
