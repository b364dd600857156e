package org.bradetia.directory;

public interface Subscriber {
}
