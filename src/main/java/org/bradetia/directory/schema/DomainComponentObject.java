package org.bradetia.directory.schema;

public class DomainComponentObject extends org.bradetia.directory.DirectoryEntry {
}
