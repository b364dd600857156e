package org.bradetia.directory.schema;

public class Context extends org.bradetia.directory.DirectoryEntry {
}
