package org.bradetia.wrapper;

public class ObjectDeletedEvent {
}
