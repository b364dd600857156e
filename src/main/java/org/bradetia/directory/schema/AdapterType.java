package org.bradetia.directory.schema;

public enum AdapterType {
}
