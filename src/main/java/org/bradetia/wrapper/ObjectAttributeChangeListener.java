package org.bradetia.wrapper;

public interface ObjectAttributeChangeListener {
}
