package org.bradetia.directory.schema;

public class Person extends org.bradetia.directory.DirectoryEntry {
}
