package org.bradetia.directory.schema;

public class GroupOfNames extends org.bradetia.directory.DirectoryEntry {
}
