package org.bradetia.directory;

public class PooledPublisher {
}
