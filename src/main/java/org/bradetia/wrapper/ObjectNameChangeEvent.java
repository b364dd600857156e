package org.bradetia.wrapper;

public class ObjectNameChangeEvent {
}
