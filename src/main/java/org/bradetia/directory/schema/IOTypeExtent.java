package org.bradetia.directory.schema;

public class IOTypeExtent extends org.bradetia.directory.DirectoryEntry {
}
