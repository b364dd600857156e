package org.bradetia.wrapper;

public class ObjectAttributeChangedEvent {
}
