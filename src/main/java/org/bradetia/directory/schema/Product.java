package org.bradetia.directory.schema;

public class Product extends Context {
}
