package org.bradetia.directory.schema;

public class IOSlot extends Context {
}
