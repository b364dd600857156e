package org.bradetia.directory.schema;

public class Tiss {
}
