package org.bradetia.directory;

public enum ConnectionMode {
}
