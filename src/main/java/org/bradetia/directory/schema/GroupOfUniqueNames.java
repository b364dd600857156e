package org.bradetia.directory.schema;

public class GroupOfUniqueNames extends org.bradetia.directory.DirectoryEntry {
}
