package org.bradetia.directory.schema;

public class Organization extends Context {
}
