package org.bradetia.wrapper;

public interface ObjectNameChangeListener {
}
